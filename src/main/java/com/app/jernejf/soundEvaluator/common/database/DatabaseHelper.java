/*
 * Stores playlists and their audio tracks in a local SQLite database with two tables, linked by
 * the playlist id that each track row carries. onCreate builds both tables in one transaction, and
 * onUpgrade drops and rebuilds them, so a version change discards every stored row. Each public
 * method opens its own readable or writable connection, runs its query or loop, logs any
 * SQLException instead of throwing it, and closes the connection in finally. No open connection is
 * shared between calls, so methods can call one another in sequence. On failure a method returns
 * its starting value: 0, an empty list, null, false or -1.
 */
package com.app.jernejf.soundEvaluator.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.jernejf.soundEvaluator.common.data.PlaylistData;
import com.app.jernejf.soundEvaluator.common.data.SongData;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final String LOG = "DatabaseHelper";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on an existing database, and
     * onUpgrade here wipes all playlists and songs.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "SoundEvaluator";
    private static final String TABLE_PLAYLIST = "Playlist";
    private static final String TABLE_AUDIOTRACK = "AudioTrack";
    /**
     * Alias for the playlist title in the GetSongsData join; both tables have a Title column, so
     * the alias keeps getColumnIndex("Title") pointing at the track's own title.
     */
    private static final String TABLE_PLAYLIST_READ_TITLE = "PlaylistTitle";
    private static final String TABLE_PLAYLIST_COLUMN_KEY = "ID_Playlist";
    private static final String TABLE_PLAYLIST_COLUMN_TITLE = "Title";
    private static final String TABLE_AUDIOTRACK_COLUMN_KEY = "ID_AudioTrack";
    /**
     * Uses the same column name as the playlist key, which lets GetSongsData build its join
     * condition from TABLE_PLAYLIST_COLUMN_KEY on both sides.
     */
    private static final String TABLE_AUDIOTRACK_COLUMN_FK_PLAYLIST = "ID_Playlist";
    private static final String TABLE_AUDIOTRACK_COLUMN_TITLE = "Title";
    private static final String TABLE_AUDIOTRACK_COLUMN_ARTIST = "Artist";
    private static final String TABLE_AUDIOTRACK_COLUMN_ALBUM = "Album";
    private static final String TABLE_AUDIOTRACK_COLUMN_DURATION = "Duration";
    private static final String TABLE_AUDIOTRACK_COLUMN_PATH = "Path";
    private static final String TABLE_AUDIOTRACK_COLUMN_ICON_PATH = "IconPath";

    private static final String TABLE_PLAYLIST_CREATE_STATEMENT = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL);",
            TABLE_PLAYLIST, TABLE_PLAYLIST_COLUMN_KEY, TABLE_PLAYLIST_COLUMN_TITLE);
    /**
     * Title, Duration, Path and the playlist id are NOT NULL, while Artist, Album and IconPath may
     * be null; a song missing a required value is refused by insert, and AddSong then returns -1.
     */
    private static final String TABLE_AUDIOTRACK_CREATE_STATEMENT = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s TEXT NULL, %s TEXT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NULL, %s INTEGER NOT NULL, FOREIGN KEY(%s) REFERENCES %s(%s));",
            TABLE_AUDIOTRACK, TABLE_AUDIOTRACK_COLUMN_KEY, TABLE_AUDIOTRACK_COLUMN_TITLE, TABLE_AUDIOTRACK_COLUMN_ARTIST, TABLE_AUDIOTRACK_COLUMN_ALBUM,
            TABLE_AUDIOTRACK_COLUMN_DURATION, TABLE_AUDIOTRACK_COLUMN_PATH, TABLE_AUDIOTRACK_COLUMN_ICON_PATH, TABLE_AUDIOTRACK_COLUMN_FK_PLAYLIST,
            TABLE_AUDIOTRACK_COLUMN_FK_PLAYLIST, TABLE_PLAYLIST, TABLE_PLAYLIST_COLUMN_KEY);

    public DatabaseHelper(Context context) {

        // The null argument selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Database creation, tables
     *
     * @param db Database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The transaction makes the two CREATE statements all or nothing: if the second fails,
        // setTransactionSuccessful is skipped and endTransaction rolls back the first table too.
        db.beginTransaction();
        try {
            db.execSQL(TABLE_PLAYLIST_CREATE_STATEMENT);
            db.execSQL(TABLE_AUDIOTRACK_CREATE_STATEMENT);
            db.setTransactionSuccessful();

        } catch (SQLException e) {

            // The error is only logged, so the database opens without its tables and later queries
            // fail and log in turn. Catching android.database.SQLException also covers the
            // SQLiteException subclass thrown by execSQL and rawQuery.
            Log.i("SQL CREATE SCRIPT", e.toString());
        } finally {

            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            // Both tables are dropped whatever oldVersion and newVersion are, so nothing is
            // migrated.
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", TABLE_PLAYLIST));
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", TABLE_AUDIOTRACK));

            // onCreate opens its own transaction around the two CREATE statements.
            onCreate(db);
        } catch (SQLException e) {

            Log.i("SQL UPGRADE SCRIPT", e.toString());
        }
    }

    /**
     * PLAYLIST
     */

    /**
     * Total number of playlists
     *
     * @return Total number of playlists
     */
    public int CountPlaylists() {
        int count = 0;
        // The connection is opened before the try, so an exception while opening reaches the
        // caller instead of being logged.
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // Counting the primary key counts every row, because that column can never be null.
            String countQuery = String.format("SELECT COUNT(%s) FROM %s;", TABLE_PLAYLIST_COLUMN_KEY, TABLE_PLAYLIST);
            Cursor cursor = db.rawQuery(countQuery, null);

            if (cursor.moveToFirst()) {

                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (SQLException e) {

            Log.i("COUNT PLAYLISTS", e.toString());
        } finally {

            // Closing here means every call reconnects through getReadableDatabase or
            // getWritableDatabase.
            if (db != null && db.isOpen()) {

                db.close();
            }
        }

        return count;
    }

    /***
     * Add new playlist
     *
     * @param title Playlist title
     * @return True if successfully inserted into data base, otherwise false
     */
    public boolean AddPlaylist(String title) {
        // Result becomes true once insert returns a row id; insert gives -1 instead of throwing
        // when the row is refused, e.g. for a null title.
        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(TABLE_PLAYLIST_COLUMN_TITLE, title);

            // Insert created record
            result = db.insert(TABLE_PLAYLIST, null, values) != -1;
        } catch (SQLException e) {
            Log.i("ADD PLAYLIST", e.toString());
        } finally {
            if (db != null && db.isOpen()) {

                db.close();
            }
        }

        return result;
    }

    /**
     * Get list of playlists
     *
     * @return List of playlists
     */
    public ArrayList<PlaylistData> GetPlaylistsData() {
        ArrayList<PlaylistData> playlists = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // SELECT * is safe because each value is looked up with getColumnIndex by name, whatever
        // the column order.
        String selectQuery = String.format("SELECT * FROM %s;", TABLE_PLAYLIST);

        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // Looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                // do/while runs only after moveToFirst succeeds, so an empty table gives an empty
                // list and not a row read past the end.
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(TABLE_PLAYLIST_COLUMN_KEY));
                    String title = cursor.getString(cursor.getColumnIndex(TABLE_PLAYLIST_COLUMN_TITLE));

                    PlaylistData playlistData = new PlaylistData(id, title);

                    // Adding to list
                    playlists.add(playlistData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
            Log.i("GET PLAYLISTS DATA", e.toString());
        } finally {
            if (db != null && db.isOpen()) {

                db.close();
            }
        }

        return playlists;
    }

    /**
     * Reads every playlist like GetPlaylistsData, then fills each one's song list. With 3
     * playlists that is 1 + 3 queries and four open/close cycles.
     */
    public ArrayList<PlaylistData> GetPlaylistsDataOnRemovePlaylist() {
        ArrayList<PlaylistData> playlists = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = String.format("SELECT * FROM %s;", TABLE_PLAYLIST);

        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // Looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(TABLE_PLAYLIST_COLUMN_KEY));
                    String title = cursor.getString(cursor.getColumnIndex(TABLE_PLAYLIST_COLUMN_TITLE));

                    PlaylistData playlistData = new PlaylistData(id, title);

                    playlists.add(playlistData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
            Log.i("GET PLAYLISTS DATA", e.toString());
        } finally {
            if (db != null && db.isOpen()) {

                db.close();
            }
        }

        // GetSongsData opens and closes the database itself, so the songs are read once the
        // playlists cursor is done.
        for (PlaylistData playlistData : playlists) {
            playlistData.setSongDataList(GetSongsData(playlistData.getId()));
        }

        return playlists;
    }


    /**
     * Get playlist as newly inserted into database
     *
     * @return Newly inserted playlist
     */
    public PlaylistData GetNewPlaylistsData() {
        PlaylistData playlistData = null;
        SQLiteDatabase db = this.getReadableDatabase();

        // AUTOINCREMENT never reuses ids, so the highest id is the newest row. With ids 1, 2 and 5
        // this returns 5. It returns null on an empty table and is meant to be called right after
        // AddPlaylist.
        String selectQuery = String.format("SELECT * FROM %s ORDER BY %s DESC LIMIT 1;", TABLE_PLAYLIST, TABLE_PLAYLIST_COLUMN_KEY);

        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(TABLE_PLAYLIST_COLUMN_KEY));
                String title = cursor.getString(cursor.getColumnIndex(TABLE_PLAYLIST_COLUMN_TITLE));

                playlistData = new PlaylistData(id, title);
            }
            cursor.close();
        } catch (SQLException e) {
            Log.i("GET NEW PLAYLIST", e.toString());
        } finally {
            if (db != null && db.isOpen()) {

                db.close();
            }
        }

        return playlistData;
    }

    /**
     * Deletes selected playlists
     *
     * @param playlistsData Selected playlists
     * @return True when deleted successfully, otherwise false
     */
    public boolean DeletePlaylist(ArrayList<PlaylistData> playlistsData) {
        boolean result = false;

        // A null or empty list returns false without opening the database.
        if (playlistsData != null && playlistsData.size() > 0) {
            SQLiteDatabase db = this.getWritableDatabase();

            try {
                // Tracks are deleted before their playlists, so no track row keeps pointing at a
                // removed playlist. No transaction is used, so an exception midway keeps the
                // deletes already made and returns false.
                for (PlaylistData playlistData : playlistsData) {
                    int id = playlistData.getId();

                    db.delete(TABLE_AUDIOTRACK, TABLE_AUDIOTRACK_COLUMN_FK_PLAYLIST + " = ?", new String[]{String.valueOf(id)});
                }

                for (PlaylistData playlistData : playlistsData) {
                    int id = playlistData.getId();

                    db.delete(TABLE_PLAYLIST, TABLE_PLAYLIST_COLUMN_KEY + " = ?", new String[]{String.valueOf(id)});
                }

                // Set even when an id matched no rows, because the counts returned by delete are
                // not checked.
                result = true;
            } catch (SQLException e) {
                Log.i("DELETE PLAYLIST", e.toString());
            } finally {
                if (db != null && db.isOpen()) {

                    db.close();
                }
            }
        }

        return result;
    }

    /**
     * Updates playlist
     *
     * @param playlistData Updated playlist
     * @return True when updated successfully, otherwise false
     */
    public boolean UpdatePlaylistTitle(PlaylistData playlistData) {
        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            // A null playlistData throws NullPointerException, which this catch does not handle.
            values.put(TABLE_PLAYLIST_COLUMN_TITLE, playlistData.getTitle());

            // Updating playlist
            int updateResult = db.update(TABLE_PLAYLIST, values,
                    TABLE_PLAYLIST_COLUMN_KEY + " = ?", new String[]{String.valueOf(playlistData.getId())});

            // update returns the number of rows matched, so an id with no row gives 0 and the
            // method returns false.
            if (updateResult > 0) {

                result = true;
            }

        } catch (SQLException e) {
            Log.i("UPDATE PLAYLIST", e.toString());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return result;
    }

    /**
     * SONGS
     */

    /**
     * Add a new song
     *
     * @param songData   Song data to insert
     * @param playlistID Playlist id to add song to
     * @return Last id inserted or -1 indicating inserting failed
     */
    public int AddSong(SongData songData, int playlistID) {
        int id = -1;
        // An exception while opening the database propagates, because the open happens outside the
        // try.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(TABLE_AUDIOTRACK_COLUMN_TITLE, songData.getTitle());
            values.put(TABLE_AUDIOTRACK_COLUMN_ARTIST, songData.getArtist());
            values.put(TABLE_AUDIOTRACK_COLUMN_ALBUM, songData.getAlbum());
            values.put(TABLE_AUDIOTRACK_COLUMN_DURATION, songData.getDuration());
            values.put(TABLE_AUDIOTRACK_COLUMN_PATH, songData.getPath());
            values.put(TABLE_AUDIOTRACK_COLUMN_ICON_PATH, songData.getIconPath());
            // The playlist id is written into the foreign key column as given; nothing here checks
            // that the playlist exists.
            values.put(TABLE_AUDIOTRACK_COLUMN_FK_PLAYLIST, playlistID);

            // Insert created record
            long lastInsertedID = db.insert(TABLE_AUDIOTRACK, null, values);

            // insert returns the new row id, or -1 when the row is refused, and the cast keeps -1
            // unchanged.
            id = (int) lastInsertedID;

        } catch (SQLException e) {
            Log.i("ADD SONG", e.toString());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return id;
    }

    /**
     * Get list of songs from playlist
     *
     * @return List of songs
     */
    public ArrayList<SongData> GetSongsData(int playlistID) {
        ArrayList<SongData> songs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // playlistID is formatted into the SQL as an int, so it can only add digits. For 7 the
        // query ends in "WHERE AT.ID_Playlist = 7;". The INNER JOIN leaves out tracks whose
        // playlist row no longer exists.
        String selectQuery = String.format("SELECT AT.*, PL.%s As %s FROM %s AS AT INNER JOIN %s AS PL ON PL.%s = AT.%s WHERE AT.%s = %s;",
                TABLE_PLAYLIST_COLUMN_TITLE, TABLE_PLAYLIST_READ_TITLE, TABLE_AUDIOTRACK, TABLE_PLAYLIST, TABLE_PLAYLIST_COLUMN_KEY,
                TABLE_PLAYLIST_COLUMN_KEY, TABLE_AUDIOTRACK_COLUMN_FK_PLAYLIST, playlistID);
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // Looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    // AT.* brings the track's own columns, and the aliased PlaylistTitle column
                    // adds the playlist name to each row.
                    int id = cursor.getInt(cursor.getColumnIndex(TABLE_AUDIOTRACK_COLUMN_KEY));
                    String title = cursor.getString(cursor.getColumnIndex(TABLE_AUDIOTRACK_COLUMN_TITLE));
                    String artist = cursor.getString(cursor.getColumnIndex(TABLE_AUDIOTRACK_COLUMN_ARTIST));
                    String album = cursor.getString(cursor.getColumnIndex(TABLE_AUDIOTRACK_COLUMN_ALBUM));
                    // Read back with getLong, matching the long that setDuration takes.
                    long duration = cursor.getLong(cursor.getColumnIndex(TABLE_AUDIOTRACK_COLUMN_DURATION));
                    String path = cursor.getString(cursor.getColumnIndex(TABLE_AUDIOTRACK_COLUMN_PATH));
                    String iconPath = cursor.getString(cursor.getColumnIndex(TABLE_AUDIOTRACK_COLUMN_ICON_PATH));
                    String playlistTitle = cursor.getString(cursor.getColumnIndex(TABLE_PLAYLIST_READ_TITLE));

                    SongData songData = new SongData();
                    songData.setId(id);
                    songData.setTitle(title);
                    songData.setArtist(artist);
                    songData.setAlbum(album);
                    songData.setDuration(duration);
                    songData.setPath(path);
                    songData.setIconPath(iconPath);
                    songData.setPlaylistTitle(playlistTitle);

                    // Adding to list
                    songs.add(songData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
            Log.i("GET SONGS DATA", e.toString());
        } finally {
            if (db != null && db.isOpen()) {

                db.close();
            }
        }

        return songs;
    }

    /**
     * Deletes selected songs
     *
     * @param songsData Selected songs
     * @return True when deleted successfully, otherwise false
     */
    public boolean DeleteSongsData(ArrayList<SongData> songsData) {
        boolean result = false;

        // Same guard as DeletePlaylist: null or empty input returns false and no connection is
        // opened.
        if (songsData != null && songsData.size() > 0) {
            SQLiteDatabase db = this.getWritableDatabase();

            try {

                for (SongData songData : songsData) {
                    int id = songData.getId();

                    // Each song is deleted by its own id, so the list may mix songs from different
                    // playlists.
                    db.delete(TABLE_AUDIOTRACK, TABLE_AUDIOTRACK_COLUMN_KEY + " = ?", new String[]{String.valueOf(id)});

                }
                // Becomes true once the loop finishes, whether or not each id matched a row.
                result = true;
            } catch (SQLException e) {
                Log.i("DELETE SONGS", e.toString());
            } finally {
                if (db != null && db.isOpen()) {

                    db.close();
                }
            }
        }

        return result;
    }
}
