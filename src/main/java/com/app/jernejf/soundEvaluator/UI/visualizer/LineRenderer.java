/*
 * Draws the captured waveform as line segments across the view while the attached listener reports
 * playing; FFT frames draw nothing. Sample i and sample i + 1 form segment i, with x spread evenly
 * over the width and y swinging up to a third of the height around the centre.
 */
package com.app.jernejf.soundEvaluator.UI.visualizer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.app.jernejf.soundEvaluator.UI.action.IMusicPlayerToolboxListener;
import com.app.jernejf.soundEvaluator.common.data.AudioData;
import com.app.jernejf.soundEvaluator.common.data.FFTData;

public class LineRenderer extends AbstractRenderer {

    private IMusicPlayerToolboxListener musicPlayerToolboxListener;
    private Paint paint;
    private Paint transparentPaint;

    public LineRenderer() {
        InitializeRenderer();
    }

    private void InitializeRenderer() {

        paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 0, 0, 0));

        transparentPaint = new Paint();
        transparentPaint.setStrokeWidth(0f);
        transparentPaint.setAntiAlias(true);
        transparentPaint.setColor(Color.argb(0, 0, 0, 0));
    }

    public void AttachMusicPlayerToolboxListener(IMusicPlayerToolboxListener tmpMusicPlayerToolboxListener) {
        this.musicPlayerToolboxListener = tmpMusicPlayerToolboxListener;
    }

    @Override
    public void onRender(Canvas canvas, AudioData data, Rect rect) {
        if (musicPlayerToolboxListener != null) {
            if (musicPlayerToolboxListener.IsMusicPlayerPlaying()) {
                for (int i = 0; i < data.GetBytes().length - 1; i++) {
                    // Samples equal to -128 leave their four slots untouched.
                    if (data.GetBytes()[i] != -128) {
                        audioPoints[i * 4] = rect.width() * i / (data.GetBytes().length - 1);
                        // Adding 128 and casting back to byte recentres the sample; with height
                        // 300 a raw 0 lands at 150 + (-128 * 100) / 128 = 50, and a raw -1 lands
                        // at 150 + 127 * 100 / 128 = 249 in integer math.
                        audioPoints[i * 4 + 1] = rect.height() / 2
                                + ((byte) (data.GetBytes()[i] + 128)) * (rect.height() / 3) / 128;
                        audioPoints[i * 4 + 2] = rect.width() * (i + 1) / (data.GetBytes().length - 1);
                        audioPoints[i * 4 + 3] = rect.height() / 2
                                + ((byte) (data.GetBytes()[i + 1] + 128)) * (rect.height() / 3) / 128;
                    }
                }

                canvas.drawLines(audioPoints, paint);
                // Dropping the array makes the next render allocate a zeroed one, so no segment
                // from this frame carries over.
                audioPoints = null;

            }
        }

    }

    @Override
    public void onRender(Canvas canvas, FFTData data, Rect rect) {
    }

}
