// Host stand-in (stubs/hosts, compiled with the tests): the device the program runs on (media store, media player, system services).
package host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.MediaStore;

import com.app.jernejf.soundEvaluator.service.AudioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the device the program runs on: its media store holds the audio files of a folder
 * (MediaStoreProvider); its media player plays any real audio file for that file's real length,
 * and a missing or unreadable file fails in setDataSource with an IOException, as on a device;
 * its system runs the program's AudioService, handing bindService the service's binder and, in
 * RunStartedServices, the intents of startService. Installed once a test, inside Robolectric.
 */
public class Device {

    private static ServiceController<AudioService> audioService;

    public static void Install(File tmpMusicFolder) {
        ContentProviderController.of(new MediaStoreProvider(tmpMusicFolder)).create(MediaStore.AUTHORITY);

        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource tmpDataSource) {
                String path = ReflectionHelpers.getField(tmpDataSource, "dataSource");
                try {
                    return new ShadowMediaPlayer.MediaInfo((int) MediaStoreProvider.ReadDuration(new File(path)), 0);
                } catch (IOException e) {
                    return Device.<RuntimeException>Rethrow(e);
                }
            }
        });

        Application application = RuntimeEnvironment.getApplication();
        audioService = Robolectric.buildService(AudioService.class).create();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, AudioService.class), audioService.get().onBind(null));
    }

    /**
     * Hands the intents that the program passed to startService to the service, as the system
     * does once the caller's step is over.
     */
    public static void RunStartedServices() {
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            audioService.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * The shadow's provider may not declare the IOException that MediaPlayer.setDataSource
     * declares, so it is passed on unchecked.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> ShadowMediaPlayer.MediaInfo Rethrow(Throwable tmpError) throws T {
        throw (T) tmpError;
    }
}
