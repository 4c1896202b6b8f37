// Host stand-in (stubs/hosts, compiled with the tests): the device's audio-effect engine (visualizer capture sizes).
package host;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Stands in for the device's audio-effect engine where Robolectric's ShadowVisualizer leaves it
 * out: the capture sizes a visualizer supports, which a device reports as 128 to 1024 bytes.
 * Installed for every run through src/test/resources/robolectric.properties.
 */
@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }
}
