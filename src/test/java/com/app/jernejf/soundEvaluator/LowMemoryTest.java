/*
 * Calls onLowMemory on a started MainActivity and checks the text of the latest toast.
 */
package com.app.jernejf.soundEvaluator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The low memory notice.
 */
@RunWith(RobolectricTestRunner.class)
public class LowMemoryTest {

    @Test
    public void LowMemoryShowsANotice() throws Exception {
        MainActivity activity = Player.Start();
        // Called directly, as the framework would call it under memory pressure.
        activity.onLowMemory();
        assertEquals("Memory is low", ShadowToast.getTextOfLatestToast());
    }
}
