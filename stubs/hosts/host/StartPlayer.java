// Host stand-in (stubs/hosts, compiled with the tests): a user starting the program on a device (the start command's runner).
package host;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.SplashActivity;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runner of the start command, standing in for a user who starts the program on a device whose
 * music is the folder of -Dmusic.folder (samples/music when not given): grants the storage and
 * microphone permissions, starts SplashActivity, waits until it opens MainActivity, and prints
 * the song rows that MainActivity lists, one line each: title | artist | duration.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPlayer {

    @Test
    public void Start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Device.Install(new File(System.getProperty("music.folder", "samples/music")));
        YoutubeSearchServer searchServer = YoutubeSearchServer.Start(new File("stubs/youtube-catalogue.tsv"), application);
        try {
            shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
            Robolectric.buildActivity(SplashActivity.class).setup();

            // The splash thread opens MainActivity after its progress animation, about 3.3 s
            Intent mainIntent = null;
            for (int i = 0; i < 300 && mainIntent == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                mainIntent = shadowOf(application).getNextStartedActivity();
            }
            Assert.assertNotNull("SplashActivity did not open MainActivity", mainIntent);

            MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
            Device.RunStartedServices();
            ShadowLooper.idleMainLooper();
            ListView playlist = (ListView) mainActivity.findViewById(R.id.playlist);
            ListAdapter adapter = playlist.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, playlist);
                System.out.println(Text(row, R.id.songTitle) + " | " + Text(row, R.id.songArtist) + " | " + Text(row, R.id.songDuration));
            }
        } finally {
            searchServer.Stop();
        }
    }

    private static CharSequence Text(View tmpRow, int tmpId) {
        return ((TextView) tmpRow.findViewById(tmpId)).getText();
    }
}
