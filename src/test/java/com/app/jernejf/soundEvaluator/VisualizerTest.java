/*
 * Drives the visualizer view through its modes by tapping it. The view's shadowed Visualizer is
 * fed fixed captures, and each draw() is counted through a Canvas subclass that overrides
 * drawLines and drawRect. The first test checks what each mode draws while idle, playing and
 * paused, that each tap stores the next mode in the shared settings, and that a fresh start keeps
 * the last mode. The second test feeds an FFT with known bins, draws 300 frames so the bars
 * settle, and then compares bar heights.
 */
package com.app.jernejf.soundEvaluator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.app.jernejf.soundEvaluator.UI.visualizer.VisualizerView;
import com.app.jernejf.soundEvaluator.common.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The visualizer's modes (FFT bars with peaks, waveform line, none), cycled by a tap and kept.
 */
@RunWith(RobolectricTestRunner.class)
public class VisualizerTest {

    /**
     * Feeds the visualizer one capture of sound and draws the view once.
     *
     * @return What the frame drew
     */
    private static String DrawFrame(MainActivity tmpActivity) {
        VisualizerView view = (VisualizerView) tmpActivity.findViewById(R.id.visualizerView);
        // The private Visualizer is reached by reflection so its shadow can be given a source. The
        // view only receives data once triggerDataCapture is called.
        ShadowVisualizer visualizer = Shadow.extract(ReflectionHelpers.getField(view, "visualizer"));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] tmpWaveForm) {
                // A loud sine around 128, the capture's zero, that never equals it
                for (int i = 0; i < tmpWaveForm.length; i++) {
                    // The sine has a period of 64 samples, and amplitude 120 keeps every value
                    // within 8..248. For example, i = 15 gives sin(2π·15.5/64) ≈ 0.999, which
                    // rounds to 128 + 120 = 248 and is stored as byte -8.
                    tmpWaveForm[i] = (byte) (128 + Math.round(120 * Math.sin(2 * Math.PI * (i + 0.5) / 64)));
                }
                return 0;
            }

            @Override
            public int getFft(byte[] tmpFft) {
                // Every FFT byte is the same value, so the number of bars drawn does not depend on
                // which bins the view reads.
                Arrays.fill(tmpFft, (byte) 20);
                return 0;
            }
        });
        visualizer.triggerDataCapture();

        final int height = view.getHeight();
        // counts[0] counts drawLines calls and counts[1] counts drawRect calls; an array lets the
        // anonymous Canvas change them.
        final int[] counts = new int[2];
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLines(float[] tmpPoints, Paint tmpPaint) {
                counts[0]++;
                for (int i = 1; i < tmpPoints.length; i += 2) {
                    // In drawLines' x0,y0,x1,y1 layout the odd indexes are y coordinates, and
                    // every one must lie within the view's height.
                    assertTrue(tmpPoints[i] >= 0 && tmpPoints[i] <= height);
                }
                // One joined line: each segment ends where the next starts (the last slot stays empty)
                for (int i = 4; i < tmpPoints.length - 4; i += 4) {
                    assertEquals(tmpPoints[i - 2], tmpPoints[i], 0);
                    assertEquals(tmpPoints[i - 1], tmpPoints[i + 1], 0);
                }
            }

            @Override
            public void drawRect(Rect tmpRect, Paint tmpPaint) {
                counts[1]++;
                // Only the bottom is bounded: a rect may start at any top as long as it does not
                // reach below the view.
                assertTrue(tmpRect.bottom <= height);
            }
        });
        // The counts come back as one string, so a failed assertion shows both numbers at once.
        return counts[0] + " lines, " + counts[1] + " rects";
    }

    private static String Tap(MainActivity tmpActivity) {
        tmpActivity.findViewById(R.id.visualizerView).performClick();
        // The mode is read straight from the shared preferences (null if it was never written),
        // which checks that each tap saved the mode it switched to.
        return Parameter.GetSettings().getString("visualizerSetting", null);
    }

    @Test
    public void ATapCyclesLineNoneAndBarsAndTheModeIsKept() throws Exception {
        MainActivity activity = Player.Start();
        // Before a song is tapped, the view draws neither lines nor rects.
        assertEquals("nothing plays", "0 lines, 0 rects", DrawFrame(activity));
        Player.TapRow(activity, 0);
        assertEquals("1 lines, 0 rects", DrawFrame(activity));

        // From the starting mode "1" (one line), taps go to "2" (nothing drawn), then "0" (bars),
        // then back to "1", as the last assertion shows.
        assertEquals("2", Tap(activity));
        assertEquals("0 lines, 0 rects", DrawFrame(activity));
        assertEquals("0", Tap(activity));
        // 40 bars, each with its peak
        assertEquals("0 lines, 80 rects", DrawFrame(activity));
        activity.findViewById(R.id.buttonPlayPause).performClick();
        assertEquals("paused, the peaks go", "0 lines, 40 rects", DrawFrame(activity));

        // The new start reads mode "0" from the preferences the taps wrote, so bars show without
        // another tap.
        activity = Player.Start();
        Player.TapRow(activity, 0);
        assertEquals("0 lines, 80 rects", DrawFrame(activity));
        assertEquals("1", Tap(activity));
    }

    @Test
    public void EachBarStandsAsHighAsItsOwnBinSounds() throws Exception {
        MainActivity activity = Player.Start();
        Player.TapRow(activity, 0);
        // Two taps from mode "1" reach mode "0", the bars.
        Tap(activity);
        Tap(activity);
        VisualizerView view = (VisualizerView) activity.findViewById(R.id.visualizerView);
        ShadowVisualizer visualizer = Shadow.extract(ReflectionHelpers.getField(view, "visualizer"));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] tmpFft) {
                // Pairs of real and imaginary parts: bin 1 loud, bin 2 silent, bin 3 quiet
                Arrays.fill(tmpFft, (byte) 0);
                // Bin k sits at indexes 2k and 2k+1. Putting -128 at index 2 makes bin 1 as loud
                // as a single byte allows, and 4 and -3 give bin 3 a magnitude of 5.
                tmpFft[2] = -128;
                tmpFft[6] = 4;
                tmpFft[7] = -3;
                return 0;
            }
        });
        visualizer.triggerDataCapture();

        // Each bar follows its peak; the bars rise a few pixels a frame
        final List<Rect> rects = new ArrayList<Rect>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(Rect tmpRect, Paint tmpPaint) {
                rects.add(new Rect(tmpRect));
            }
        };
        // 300 draws give the rising bars time to reach their targets. The list is cleared before
        // every draw, so only the last frame's rects remain.
        for (int frame = 0; frame < 300; frame++) {
            rects.clear();
            view.draw(canvas);
        }
        // Heights are compared against bounds rather than exact pixels: the loud bin must stand
        // over 90% of the view, the silent one at zero, and the quiet one in between.
        assertTrue(rects.get(3).height() > 0.9 * view.getHeight());
        assertEquals(0, rects.get(5).height());
        assertTrue(rects.get(7).height() > 0 && rects.get(7).height() < rects.get(3).height());
    }
}
