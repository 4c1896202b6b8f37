/*
 * Draws an FFT spectrum as 40 vertical bars, each capped by a thin black peak marker; waveform
 * frames draw nothing. The first FFT frame fixes the layout from its rect, building bar and peak
 * rectangles and a gradient paint that later frames change in place. Each playing frame turns one
 * FFT pair per bar into decibels, maps that to a pixel height and steps the stored bar top toward
 * it, so bars animate instead of jumping. Peaks follow the bar tops through a float memory per
 * bar, first sliding in from the top of the view, then easing.
 */
package com.app.jernejf.soundEvaluator.UI.visualizer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.app.jernejf.soundEvaluator.UI.action.IMusicPlayerToolboxListener;
import com.app.jernejf.soundEvaluator.common.data.AudioData;
import com.app.jernejf.soundEvaluator.common.data.FFTData;

import java.util.ArrayList;

public class BarPeakRenderer extends AbstractRenderer {

    private final int linearScaleFactor = 18 / 2;
    private final int sqrScaleFactor = 2 / 1;
    private final int peakFallDelay = 15;
    private final int barCount = 40;
    private final int barSpacing = 1;
    private final int peakHeight = 3;
    private final int peaksGroundMaxCount = 800;
    private final int groundDiffrence = 2;
    private final double barFallDelay = 4.5;

    /**
     * -90 dB maps to zero height and 0 dB to the full barHeightScale, a 90 dB span.
     */
    private final double minimumDBValue = -90;
    private final double maximumDBValue = 0;
    private final double dbScale = maximumDBValue - minimumDBValue;

    private double layoutHeight = 0;
    private double fftHeight = 0;
    private double barHeight = 0;
    private double peakHeightMemory = 0;
    private double peakYPosition = 0;
    private double dbValue = 0;

    private int finalBarCount;
    private Paint paint;
    private Paint paintPeak;

    private IMusicPlayerToolboxListener musicPlayerToolboxListener;

    private boolean isInitialized = false;
    private double barWidth = 1;

    private boolean areAllOnTheGround = false;
    private boolean isPeaksInitialization;

    /**
     * Bars grow by downOffset (3 px) and shrink by upOffset (1 px) per frame; during their drop-in
     * phase peaks slide down by peaksInitializeDownOffset (2 px) per frame.
     */
    private int upOffset = 1;
    private int downOffset = 3;
    private int peaksInitializeDownOffset = 2;

    private ArrayList<Rect> barsList = new ArrayList<>();
    private ArrayList<Rect> peaksList = new ArrayList<>();
    private ArrayList<Boolean> peaksGroundList = new ArrayList<Boolean>();
    /**
     * Float y of each peak's bottom edge, so easing keeps the fractions that the int Rect loses;
     * it starts at 0, the top of the view.
     */
    private float[] peakPositionMemory;
    private double barHeightScale = 0;

    public BarPeakRenderer() {
        InitializeRenderer();
    }

    private void InitializeRenderer() {

        paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);

        paintPeak = new Paint();
        paintPeak.setStrokeWidth(1f);
        paintPeak.setAntiAlias(true);
        paintPeak.setColor(Color.argb(255, 0, 0, 0));
    }

    public void AttachMusicPlayerToolboxListener(IMusicPlayerToolboxListener tmpMusicPlayerToolboxListener) {
        this.musicPlayerToolboxListener = tmpMusicPlayerToolboxListener;
    }

    @Override
    public void onRender(Canvas canvas, AudioData data, Rect rect) {

    }

    @Override
    public void onRender(Canvas canvas, FFTData data, Rect rect) {
        // Built only on the first FFT frame, so later size changes of rect are not picked up.
        if (!isInitialized) {
            if (rect != null && rect.height() > 0) {
                // Runs from transparent at y 0 to opaque black at the bottom edge, so taller bars
                // fade out toward their tops.
                paint.setShader(new LinearGradient(0, 0, 0, rect.height(), Color.argb(0, 0, 0, 0), Color.argb(255, 0, 0, 0), Shader.TileMode.REPEAT));
            }
            SetSpectrumAnalizerLayout(rect);
            isInitialized = true;
        }

        if (musicPlayerToolboxListener != null) {
            if (musicPlayerToolboxListener.IsMusicPlayerPlaying()) {
                UpdateSpectrumAnalizerLayout(canvas, data);
            }
        }
    }

    /**
     * Reads the first finalBarCount pairs of real and imaginary FFT bytes each frame, so the data
     * needs at least 80 bytes.
     */
    private synchronized void UpdateSpectrumAnalizerLayout(Canvas canvas, FFTData data) {
        barHeightScale = layoutHeight - peakHeight;
        for (int i = 0; i < finalBarCount; i++) {
            // The magnitude of the pair, relative to the full 128, gives 0 dB and the full
            // barHeightScale at full scale; larger values are capped below. A zero pair gives
            // negative infinity, which fails the next comparison, so the bar has no height.
            dbValue = 20 * Math.log10(Math.hypot(data.GetBytes()[2 * i], data.GetBytes()[2 * i + 1]) / 128);
            fftHeight = (((dbValue - minimumDBValue) / dbScale) * barHeightScale);
            // Each bar starts from nothing, so no height carries over from the bar before.
            barHeight = 0;
            if (barHeight < fftHeight)
            {
                barHeight = fftHeight;
                if (barHeight < 0) barHeight = 0;
            }
            // With layoutHeight 203 the scale is 200, and a -128, -128 pair (+3 dB) gives about
            // 206.7, which is cut back to 200.
            if (barHeight > layoutHeight) {
                barHeight = layoutHeight - peakHeight;
            }
            // peakHeightMemory is the height the bar shows from the frames before, so the bar
            // moves halfway from there towards its new height.
            peakHeightMemory = layoutHeight - barsList.get(i).top;
            // For example, a shown height of 100 and a new height of 180 give a target of 140.
            if (i >= 0) barHeight = (peakHeightMemory + barHeight)/2;

            int barTopY;
            // While paused the target lies peakHeight below the bottom edge, so each bar keeps
            // shrinking by 1 px per frame.
            if (musicPlayerToolboxListener.IsPausePressed()) {
                barTopY = (int) (layoutHeight + peakHeight);
            }
            else {
                barTopY = (int) (layoutHeight - barHeight);
            }
            int barCurrentY = barsList.get(i).top;
            // A top above the target means the bar is too tall and shrinks by 1 px; a top below it
            // means the bar is too short and grows by 3 px, so top 150 heading for 100 goes 147,
            // 144 and on.
            if (barCurrentY < barTopY) {
                barsList.get(i).top = barsList.get(i).top + upOffset;
            } else if (barCurrentY > barTopY) {
                barsList.get(i).top = barsList.get(i).top - downOffset;
            } else {
                barsList.get(i).top = barTopY;
            }

            peakYPosition = barsList.get(i).top;
            // The flag is shared, so the first bar whose peak lands exactly peakHeight above its
            // bar top ends the drop-in phase for every bar.
            if (!isPeaksInitialization) {

                if (peakPositionMemory[i] < peakYPosition) {
                    peakPositionMemory[i] = peakPositionMemory[i] + peaksInitializeDownOffset;
                }
                else {
                    peakPositionMemory[i] = (float) (peakYPosition + (15 * peakPositionMemory[i])) / 16;
                }
                peaksList.get(i).bottom = (int)peakPositionMemory[i];
                peaksList.get(i).top = (int)peakPositionMemory[i] - peakHeight;

                if (peakPositionMemory[i] == peakYPosition - peakHeight) {
                    isPeaksInitialization = true;
                }

                areAllOnTheGround = false;
                peaksGroundList.clear();
            }
            else {

                // Each frame closes a sixteenth of the gap to the bar top: memory 40 and top 200
                // give 50.
                peakPositionMemory[i] = (float) (peakYPosition + (15 * peakPositionMemory[i])) / 16;

                // The drawn peak sits 1 px lower when its memory is above the target top less
                // peakHeight, 3 px higher when below it, and keeps last frame's place when equal.
                if (peakPositionMemory[i] < barTopY - peakHeight) {
                    peaksList.get(i).bottom = (int)peakPositionMemory[i] + upOffset;
                    peaksList.get(i).top = (int)peakPositionMemory[i] + upOffset - peakHeight;
                } else if ( peakPositionMemory[i] > barTopY - peakHeight){
                    peaksList.get(i).bottom = (int)peakPositionMemory[i] - downOffset;
                    peaksList.get(i).top = (int)peakPositionMemory[i]  - downOffset - peakHeight;
                }
            }

            if (musicPlayerToolboxListener != null) {
                if (!musicPlayerToolboxListener.IsPausePressed()) {
                    canvas.drawRect(peaksList.get(i), paintPeak);
                }
            }
            canvas.drawRect(barsList.get(i), paint);
        }
    }

    private void SetSpectrumAnalizerLayout(Rect rect) {

        layoutHeight = rect.height();
        // The 40 bars share the width less 41 px of gaps, at least 1 px each: width 441 gives (441
        // - 41) / 40 = 10. Since barWidth is never below 1 here, finalBarCount is always barCount.
        barWidth = Math.max(((rect.width() - (barCount+1)) / (double) barCount), 1.0);
        if (barWidth >= 1) {
            finalBarCount = barCount;
        }
        else {
            finalBarCount = (int) Math.round(Math.max(((rect.width()-barSpacing) / (barWidth+barSpacing)), 1.0));
        }

        peakPositionMemory = new float[finalBarCount];

        for (int i = 0; i < finalBarCount; i++)
        {
            // Bar i starts at i * (barWidth + barSpacing) + 2, so at width 10 bar 0 spans x 2 to
            // 12 and bar 1 starts at 13.
            double left = i * barWidth + 1 + i * barSpacing + 1;
            Rect rectTmp = new Rect();
            rectTmp.left = (int)left;
            rectTmp.right = (int)left + (int)barWidth;
            // Bars start with zero height on the bottom edge; each peak starts as a
            // peakHeight-tall strip resting on it.
            rectTmp.bottom = (int)layoutHeight;
            rectTmp.top = (int) layoutHeight;
            barsList.add(rectTmp);

            Rect peak = new Rect();
            peak.left = (int)left;
            peak.right = (int)left + (int)barWidth;
            peak.bottom = (int)layoutHeight;
            peak.top = (int)layoutHeight - peakHeight;
            peaksList.add(peak);
        }

    }

}
