// Host stand-in (stubs/hosts, compiled with the tests): the device's media store (MediaStore.Audio.Media).
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Stands in for the device's media store: answers MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
 * queries (all songs, or the one whose path matches the selection "_data=?") from the real audio
 * files of a folder and its subfolders. Tags come from ID3 for MP3 files; without them the title
 * is the file name and artist and album are "&lt;unknown&gt;", as Android gives them.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String UNKNOWN = "<unknown>";
    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION};

    private File musicFolder;

    public MediaStoreProvider(File tmpMusicFolder) {
        this.musicFolder = tmpMusicFolder.getAbsoluteFile();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri tmpUri, String[] tmpProjection, String tmpSelection, String[] tmpSelectionArgs, String tmpSortOrder) {
        if (!MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(tmpUri)) {
            return null;
        }
        if (tmpSelection != null && !tmpSelection.replace(" ", "").equals(MediaStore.Audio.Media.DATA + "=?")) {
            throw new UnsupportedOperationException("Selection not supported: " + tmpSelection);
        }

        List<File> files = new ArrayList<File>();
        CollectFiles(this.musicFolder, files);
        Collections.sort(files);

        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        int id = 0;
        for (File file : files) {
            try {
                Object[] row = ReadRow(file);
                row[0] = ++id;
                if (tmpSelection == null || file.getPath().equals(tmpSelectionArgs[0])) {
                    cursor.addRow(row);
                }
            } catch (IOException e) {
                // Not an audio file the store can read: the media scanner leaves it out too
            }
        }
        return cursor;
    }

    /**
     * Reads the playing time of an MP3, WAV, AIFF or AU file.
     *
     * @param tmpFile Audio file
     * @return Duration in ms
     * @throws IOException The file is missing or holds no audio that can be read
     */
    public static long ReadDuration(File tmpFile) throws IOException {
        if (IsMp3(tmpFile)) {
            return OpenMp3(tmpFile).getLengthInMilliseconds();
        }
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(tmpFile);
            return (long) (format.getFrameLength() * 1000.0 / format.getFormat().getFrameRate());
        } catch (javax.sound.sampled.UnsupportedAudioFileException e) {
            throw new IOException("Not an audio file: " + tmpFile, e);
        }
    }

    private static Object[] ReadRow(File tmpFile) throws IOException {
        String name = tmpFile.getName();
        String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String artist = UNKNOWN;
        String album = UNKNOWN;
        long duration;

        if (IsMp3(tmpFile)) {
            Mp3File mp3File = OpenMp3(tmpFile);
            duration = mp3File.getLengthInMilliseconds();
            ID3v1 tag = mp3File.hasId3v2Tag() ? mp3File.getId3v2Tag() : (mp3File.hasId3v1Tag() ? mp3File.getId3v1Tag() : null);
            if (tag != null) {
                title = OrDefault(tag.getTitle(), title);
                artist = OrDefault(tag.getArtist(), artist);
                album = OrDefault(tag.getAlbum(), album);
            }
        } else {
            duration = ReadDuration(tmpFile);
        }
        return new Object[]{0, tmpFile.getPath(), title, artist, album, duration};
    }

    private static void CollectFiles(File tmpFolder, List<File> tmpFiles) {
        File[] children = tmpFolder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    CollectFiles(child, tmpFiles);
                } else {
                    tmpFiles.add(child);
                }
            }
        }
    }

    private static boolean IsMp3(File tmpFile) {
        return tmpFile.getName().toLowerCase().endsWith(".mp3");
    }

    private static Mp3File OpenMp3(File tmpFile) throws IOException {
        try {
            return new Mp3File(tmpFile);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // mp3agic gives tag and runtime errors for files too short or broken to be MP3
            throw new IOException("Not an MP3 file: " + tmpFile, e);
        }
    }

    private static String OrDefault(String tmpValue, String tmpDefault) {
        return (tmpValue == null || tmpValue.trim().isEmpty()) ? tmpDefault : tmpValue.trim();
    }

    @Override
    public String getType(Uri tmpUri) {
        return null;
    }

    @Override
    public Uri insert(Uri tmpUri, ContentValues tmpValues) {
        throw new UnsupportedOperationException("The media store stand-in is read only");
    }

    @Override
    public int delete(Uri tmpUri, String tmpSelection, String[] tmpSelectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read only");
    }

    @Override
    public int update(Uri tmpUri, ContentValues tmpValues, String tmpSelection, String[] tmpSelectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read only");
    }
}
