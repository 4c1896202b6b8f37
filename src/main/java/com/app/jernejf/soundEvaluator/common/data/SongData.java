package com.app.jernejf.soundEvaluator.common.data;

/**
 * One song: its media store or playlist store id, its tags, its file and cover paths and the
 * playlist it belongs to.
 */
public class SongData {

    private int id;
    private String title;
    private String artist;
    private String album;
    /**
     * Duration in milliseconds.
     */
    private long duration;
    private String path;
    /**
     * Path of the cover image, null when the song has none.
     */
    private String iconPath;
    private String playlistTitle;
    private int playlistID;
    /**
     * Position in the play queue; -1 means the song is not queued.
     */
    private int queID = -1;

    public int getId() {
        return id;
    }

    public void setId(int tmpId) {
        this.id = tmpId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String tmpTitle) {
        this.title = tmpTitle;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String tmpArtist) {
        this.artist = tmpArtist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String tmpAlbum) {
        this.album = tmpAlbum;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long tmpDuration) {
        this.duration = tmpDuration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String tmpPath) {
        this.path = tmpPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String tmpIconPath) {
        this.iconPath = tmpIconPath;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public void setPlaylistTitle(String tmpPlaylistTitle) {
        this.playlistTitle = tmpPlaylistTitle;
    }

    public void setPlaylistID(int tmpPlaylistID) {
        this.playlistID = tmpPlaylistID;
    }

    public int getQueID() {
        return queID;
    }
}
