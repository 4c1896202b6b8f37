package com.app.jernejf.soundEvaluator.common;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The conversions behind the song list's durations, the two times and the seek bar.
 */
public class UtilityTest {

    @Test
    public void ConversionsBetweenMillisecondsTimeTextAndPercentage() {
        assertEquals("0:00", Utility.ConvertMilliSecondsToTimer(999));
        assertEquals("1:05", Utility.ConvertMilliSecondsToTimer(65000));
        assertEquals("59:59", Utility.ConvertMilliSecondsToTimer(3599999));
        assertEquals("1:02:05", Utility.ConvertMilliSecondsToTimer(3725000));
        assertEquals("1:02:05", Utility.GetDurationString(3725000));

        assertEquals(50, Utility.GetProgressPercentage(1800, 3600));
        assertEquals(100, Utility.GetProgressPercentage(3600, 3600));
        assertEquals("unknown length", 0, Utility.GetProgressPercentage(1800, 0));
        // A ten hour song: no overflow on the way
        assertEquals(99, Utility.GetProgressPercentage(35999000, 36000000));

        assertEquals(1800, Utility.ConvertProgressToTimer(50, 3600));
        assertEquals(36000000, Utility.ConvertProgressToTimer(100, 36000000));
    }
}
