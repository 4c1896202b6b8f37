package host;

import android.app.Application;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.R;
import com.app.jernejf.soundEvaluator.UI.playlist.youtube.YoutubeSearcher;
import com.app.jernejf.soundEvaluator.UI.playlist.PlaylistRowAdapter;
import com.google.api.services.youtube.model.SearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class)
public class TmpHostCheckTest {
    @Test
    public void Check() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.Install(new File("samples/music"));
        YoutubeSearchServer server = YoutubeSearchServer.Start(new File("stubs/youtube-catalogue.tsv"), app);
        String wav = new File("samples/music/Low Hum.wav").getAbsolutePath();
        Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=? ", new String[]{wav}, null);
        System.out.println("sel rows=" + c.getCount());
        c.moveToFirst();
        for (int i = 0; i < c.getColumnCount(); i++) System.out.println(c.getColumnName(i) + "=" + c.getString(i));
        c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        while (c.moveToNext()) System.out.println(c.getString(0) + " " + c.getString(1) + " " + c.getString(5));

        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(wav); mp.prepare(); mp.start();
        System.out.println("playing=" + mp.isPlaying() + " duration=" + mp.getDuration());
        mp.seekTo(1500); ShadowLooper.idleMainLooper(); System.out.println("pos=" + mp.getCurrentPosition());
        mp.reset();
        try { mp.setDataSource("/nope/x.mp3"); System.out.println("no exception!"); } catch (Exception e) { System.out.println("missing: " + e); }

        for (String q : new String[]{"Sox Ensemble Evening Bells", "<unknown> Low Hum", "zzz qqq"}) {
            List<SearchResult> r = new YoutubeSearcher(app).getYoutubeResults(q);
            System.out.println(q + " -> " + r);
        }
        String root = android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("youtubeRootUrlSetting", null);
        HttpURLConnection conn = (HttpURLConnection) new URL(root + "youtube/v3/search?part=id&q=low").openConnection();
        System.out.println("nokey status=" + conn.getResponseCode());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) main.findViewById(R.id.playlist);
        System.out.println("children=" + list.getChildCount() + " h=" + list.getHeight() + " w=" + list.getWidth() + " shown=" + list.isShown() + " count=" + list.getCount());
        for (View v = list; v != null; v = (v.getParent() instanceof View) ? (View) v.getParent() : null) System.out.println("  " + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " h=" + v.getHeight() + " id=" + v.getId());
        System.out.println("commercials h=" + main.findViewById(R.id.commercials).getHeight() + " ad h=" + main.findViewById(R.id.adsAdView).getHeight() + " body h=" + main.findViewById(R.id.soundPlayerBodyComponent).getHeight());
        if (list.getChildCount() == 0) return;
        View row = list.getChildAt(0);
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        ShadowLooper.idleMainLooper();
        System.out.println("player playing=" + main.GetMediaPlayer().isPlaying() + " dur=" + main.GetMediaPlayer().getDuration());
        PlaylistRowAdapter a = (PlaylistRowAdapter) list.getAdapter();
        System.out.println("slider=" + a.GetSlider() + " toast=" + ShadowToast.getTextOfLatestToast());
        if (a.GetSlider() != null) System.out.println("current=" + a.GetSlider().getCurrentSlider().getDescription());
        server.Stop();
    }
}
