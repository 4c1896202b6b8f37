// Host stand-in (stubs/hosts, compiled with the tests): the device's audio-effect engine (equalizer range and presets).
package host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Stands in for the device's equalizer where Robolectric's ShadowEqualizer leaves a band level
 * range of 0..0 and no presets: a device reports -15..15 dB (in millibels) and its presets, two
 * here. Installed for every run through src/test/resources/robolectric.properties.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer tmpParameter) {
        if (tmpParameter.equals(Bytes(4).putInt(0, Equalizer.PARAM_LEVEL_RANGE))) {
            return Optional.of(Bytes(4).putShort(0, (short) -1500).putShort(2, (short) 1500));
        }
        if (tmpParameter.equals(Bytes(4).putInt(0, Equalizer.PARAM_GET_NUM_OF_PRESETS))) {
            return Optional.of(Bytes(2).putShort(0, (short) 2));
        }
        return super.getDefaultParameter(tmpParameter);
    }

    private static ByteBuffer Bytes(int tmpSize) {
        return ByteBuffer.allocate(tmpSize).order(ByteOrder.nativeOrder());
    }
}
