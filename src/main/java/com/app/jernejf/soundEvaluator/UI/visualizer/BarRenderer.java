/*
 * Draws 16 FFT bars, 12 px wide on a 16 px pitch, up from the bottom edge while the attached
 * listener reports playing; waveform frames draw nothing. Every frame rebuilds all bar rectangles
 * from fresh FFT bytes and then draws them with one translucent blue paint.
 */
package com.app.jernejf.soundEvaluator.UI.visualizer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.app.jernejf.soundEvaluator.UI.action.IMusicPlayerToolboxListener;
import com.app.jernejf.soundEvaluator.common.data.AudioData;
import com.app.jernejf.soundEvaluator.common.data.FFTData;

public class BarRenderer extends AbstractRenderer {

    private IMusicPlayerToolboxListener musicPlayerToolboxListener;
    private Paint paint;
    private Paint transparentPaint;

    private int divisions = 16;

    private Rect[] bars;


    public BarRenderer() {
        bars = new Rect[divisions];
        InitializeRenderer();
    }

    private void InitializeRenderer() {

        paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(88, 0, 128, 255));

        transparentPaint = new Paint();
        transparentPaint.setStrokeWidth(0f);
        transparentPaint.setAntiAlias(true);
        transparentPaint.setColor(Color.argb(0, 255, 255, 255));
    }

    public void AttachMusicPlayerToolboxListener(IMusicPlayerToolboxListener tmpMusicPlayerToolboxListener) {
        this.musicPlayerToolboxListener = tmpMusicPlayerToolboxListener;
    }

    @Override
    public void onRender(Canvas canvas, AudioData data, Rect rect) {
    }

    @Override
    public void onRender(Canvas canvas, FFTData data, Rect rect) {
        if (musicPlayerToolboxListener != null) {
            if (musicPlayerToolboxListener.IsMusicPlayerPlaying()) {
                // Bars start one sixteenth of the width plus 12 px in: width 320 puts bar 0 at x
                // 32 to 44 and bar 1 at 48 to 60.
                int startXPosition = (rect.width() / divisions) + 12;
                for (int i = 0; i < divisions; i++) {
                    // Reads the byte pair at 64 * i, so the bars use indices 0 through 961 and the
                    // FFT array needs at least 962 bytes.
                    byte rfk = data.GetBytes()[divisions * i * 4];
                    byte ifk = data.GetBytes()[divisions * i * 4 + 1];
                    // Example: a pair of 10 and 0 gives log10(100 / 1.55) ≈ 1.81, times 17.32 ≈ 31
                    // after truncation, and the bar is (62 - 20) / 9 = 4 px tall in integer
                    // division.
                    int dbValue = (int) (17.32 * Math.log10((rfk * rfk + ifk * ifk) / 1.55f));
                    bars[i] = new Rect();
                    bars[i].left = (divisions * i) + startXPosition;
                    bars[i].right = (divisions * i) + 12 + startXPosition;
                    bars[i].bottom = rect.height();
                    bars[i].top = rect.height() - ((dbValue * 2) - 20) / 9;
                }
                for (int i = 0; i < bars.length; i++) {
                    canvas.drawRect(bars[i], paint);
                }
            }
        }
    }

}
