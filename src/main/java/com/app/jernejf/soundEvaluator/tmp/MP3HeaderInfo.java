package com.app.jernejf.soundEvaluator.tmp;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.IOException;

/**
 * Artist and album read from the ID3 tags of an MP3 file; the ID3v2 tag is preferred over the
 * ID3v1 tag.
 */
public class MP3HeaderInfo {

    private String artist;
    private String album;

    /**
     * Values stay null when the file has no tag.
     *
     * @param tmpPath Path of the MP3 file
     * @throws IOException            The file can't be read
     * @throws UnsupportedTagException The file's tag version is not supported
     * @throws InvalidDataException    The file is not a valid MP3 file
     */
    public MP3HeaderInfo(String tmpPath) throws IOException, UnsupportedTagException, InvalidDataException {
        Mp3File mp3File = new Mp3File(tmpPath);
        ID3v1 tag = mp3File.hasId3v2Tag() ? mp3File.getId3v2Tag() : mp3File.getId3v1Tag();

        if (tag != null) {
            this.artist = tag.getArtist();
            this.album = tag.getAlbum();
        }
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }
}
