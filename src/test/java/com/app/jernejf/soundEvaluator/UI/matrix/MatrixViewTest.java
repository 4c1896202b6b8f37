package com.app.jernejf.soundEvaluator.UI.matrix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.app.jernejf.soundEvaluator.MainActivity;
import com.app.jernejf.soundEvaluator.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each frame MatrixView draws asks for the next one, and the picture changes between
 * frames. Robolectric's default graphics don't run the system's frame loop, so the test draws
 * each frame as that loop would.
 */
@RunWith(RobolectricTestRunner.class)
public class MatrixViewTest {

    private static String DrawFrame(MatrixView tmpMatrixView) {
        ShadowView shadowView = shadowOf(tmpMatrixView);
        shadowView.clearWasInvalidated();
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        tmpMatrixView.draw(canvas);
        assertTrue("the frame asks for the next one", shadowView.wasInvalidated());
        StringBuilder frame = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = shadowOf(canvas).getDrawnTextEvent(i);
            if (text.text.charAt(0) != 0) {
                frame.append(text.text).append('@').append(text.x).append(',').append(text.y).append(' ');
            }
        }
        return frame.toString();
    }

    @Test
    public void EachFrameAsksForTheNextAndThePictureChanges() throws Exception {
        MainActivity mainActivity = Player.Start();
        MatrixView matrixView = new MatrixView(mainActivity);
        mainActivity.addContentView(matrixView, new ViewGroup.LayoutParams(300, 300));
        ShadowLooper.idleMainLooper();

        String first = DrawFrame(matrixView);
        Thread.sleep(500);
        assertNotEquals(first, DrawFrame(matrixView));

        // Its place in the window: each ancestor's offset is added to the view's own
        assertEquals(matrixView.GetRelativeTop(matrixView) + 300, matrixView.GetRelativeBottom(matrixView));
        assertEquals(matrixView.GetRelativeLeft(matrixView) + 300, matrixView.GetRelativeRight(matrixView));

        // Taken off the screen, its lines stop
        assertTrue(Player.ThreadsRunning(MatrixLine.class.getName()) > 0);
        ((ViewGroup) matrixView.getParent()).removeView(matrixView);
        for (int i = 0; i < 100 && Player.ThreadsRunning(MatrixLine.class.getName()) > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, Player.ThreadsRunning(MatrixLine.class.getName()));
    }
}
