package com.app.jernejf.soundEvaluator.common.data;

import java.util.ArrayList;

/**
 * One playlist of the playlist store: its id, its title and, when read with them, its songs.
 */
public class PlaylistData {

    private int id;
    private String title;
    private ArrayList<SongData> songDataList;

    public PlaylistData(int tmpId, String tmpTitle) {
        this.id = tmpId;
        this.title = tmpTitle;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setSongDataList(ArrayList<SongData> tmpSongDataList) {
        this.songDataList = tmpSongDataList;
    }
}
