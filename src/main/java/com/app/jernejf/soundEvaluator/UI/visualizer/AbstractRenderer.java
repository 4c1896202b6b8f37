/*
 * Base for the visualizer renderers: each public render call prepares shared state and then hands
 * the frame to the matching subclass onRender, for either waveform data or FFT data.
 */
package com.app.jernejf.soundEvaluator.UI.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.app.jernejf.soundEvaluator.common.data.AudioData;
import com.app.jernejf.soundEvaluator.common.data.FFTData;

public abstract class  AbstractRenderer {

    protected float[] audioPoints;
    protected float[] FFTPoints;

    protected AbstractRenderer() {
    }

    public void render(Canvas canvas, AudioData data, Rect rect) {
        // Reserves four floats per byte, one x0, y0, x1, y1 line segment each; the array is reused
        // while it is large enough and rebuilt when it is null.
        if (audioPoints == null || audioPoints.length < data.GetBytes().length * 4) {
            audioPoints = new float[data.GetBytes().length * 4];
        }
        onRender(canvas, data, rect);
    }

    public void render(Canvas canvas, FFTData data, Rect rect) {
        onRender(canvas, data, rect);
    }

    public abstract void onRender(Canvas canvas, AudioData data, Rect rect);
    public abstract void onRender(Canvas canvas, FFTData data, Rect rect);
}
