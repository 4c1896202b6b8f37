// Host stand-in (stubs/hosts, compiled with the tests): the device's audio-effect engine (equalizer range, presets and bands).
package host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * Stands in for the device's equalizer where Robolectric's ShadowEqualizer leaves a band level
 * range of 0..0, no presets and no band frequencies: a device reports -15..15 dB (in millibels),
 * its presets by name, two here, and the centre frequency (in milliHertz) of each of its five bands.
 * Installed for every run through src/test/resources/robolectric.properties.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    private static final String[] PRESET_NAMES = {"Normal", "Rock"};
    private static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer tmpParameter) {
        if (tmpParameter.equals(Bytes(4).putInt(0, Equalizer.PARAM_LEVEL_RANGE))) {
            return Optional.of(Bytes(4).putShort(0, (short) -1500).putShort(2, (short) 1500));
        }
        if (tmpParameter.equals(Bytes(4).putInt(0, Equalizer.PARAM_GET_NUM_OF_PRESETS))) {
            return Optional.of(Bytes(2).putShort(0, (short) PRESET_NAMES.length));
        }
        // Parameters of one preset or band: the parameter, then the index
        ByteBuffer parameter = tmpParameter.duplicate().order(ByteOrder.nativeOrder());
        if (parameter.remaining() == 8 && parameter.getInt(0) == Equalizer.PARAM_GET_PRESET_NAME) {
            // Zero-terminated, as the equalizer reads it
            return Optional.of(ByteBuffer.wrap((PRESET_NAMES[parameter.getInt(4)] + "\0").getBytes(StandardCharsets.ISO_8859_1)));
        }
        if (parameter.remaining() == 8 && parameter.getInt(0) == Equalizer.PARAM_CENTER_FREQ) {
            return Optional.of(Bytes(4).putInt(0, CENTER_FREQUENCIES[parameter.getInt(4)]));
        }
        return super.getDefaultParameter(tmpParameter);
    }

    private static ByteBuffer Bytes(int tmpSize) {
        return ByteBuffer.allocate(tmpSize).order(ByteOrder.nativeOrder());
    }
}
