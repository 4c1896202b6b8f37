/*
 * Hosts an Android Visualizer on an audio session and draws its captures with one of the
 * renderers. The capture callbacks store the latest waveform or FFT array for the current mode,
 * and onDraw wraps that array in a data object, hands it to the renderer, disposes it and
 * invalidates to draw again. InitializeVisualizer has to run before release and before any frame
 * can appear, since it creates the visualizer and gives the renderers the listener they check.
 */
package com.app.jernejf.soundEvaluator.UI.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.app.jernejf.soundEvaluator.UI.action.IMusicPlayerToolboxListener;
import com.app.jernejf.soundEvaluator.common.data.AudioData;
import com.app.jernejf.soundEvaluator.common.data.FFTData;

public class VisualizerView extends View {

    private byte[] audioBytes, FFTBytes;
    private Rect rectangle;

    private LineRenderer lineRenderer;
    private AudioData audioData;

    private BarPeakRenderer barPeakRenderer;
    private FFTData fftData = new FFTData();

    private Visualizer visualizer;
    /**
     * 0 draws FFT bars with peaks and 1 the waveform line; any other value draws nothing.
     */
    private int visualizerMode = 0;

    public VisualizerView(Context context) {
        this(context, null, 0);
        InitializeView();
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        InitializeView();
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        InitializeView();
    }

    /**
     * Cycles 0, 1, 2. onDraw handles only 0 and 1, so mode 2 draws nothing.
     */
    public int ChangeVisualizer() {
        visualizerMode++;
        if (visualizerMode > 2) {
            visualizerMode = 0;
        }
        return visualizerMode;
    }

    public void ChangeVisualizer(int tmpVisualizerMode) {
        visualizerMode = tmpVisualizerMode;
    }

    private void InitializeView() {
        audioBytes = null;
        FFTBytes = null;
    }

    // Sets up the data capture listener: waveform data is kept for the line view (mode 1),
    // FFT data for the bar view (mode 0). Data is captured at half the maximum capture rate.
    public void InitializeVisualizer(int audioSessionId, IMusicPlayerToolboxListener tmpMusicPlayerToolboxListener) {
        visualizer = new Visualizer(audioSessionId);
        // Uses the largest capture size; it is set before setEnabled because the visualizer
        // refuses size changes while enabled.
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

        Visualizer.OnDataCaptureListener listener = new Visualizer.OnDataCaptureListener() {

            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                // Arrays are kept by reference and only in the matching mode, so after a mode
                // switch the other array still holds its last capture.
                if (visualizerMode == 1) {
                    audioBytes = bytes;
                }
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                if (visualizerMode == 0) {
                    FFTBytes = bytes;
                }
            }

        };

        visualizer.setDataCaptureListener(listener, Visualizer.getMaxCaptureRate() / 2, true, true);

        // Enable the visualizer
        visualizer.setEnabled(true);

        // Creates both renderers if needed; until they hold the listener they draw nothing, as
        // each checks it first.
        GetLineRenderer().AttachMusicPlayerToolboxListener(tmpMusicPlayerToolboxListener);
        GetBarPeakRenderer().AttachMusicPlayerToolboxListener(tmpMusicPlayerToolboxListener);
    }

    /**
     * Needs InitializeVisualizer to have run, since that method creates the visualizer.
     */
    public void release() {
        visualizer.release();
    }

    private LineRenderer GetLineRenderer() {
        if (lineRenderer == null) {
            lineRenderer = new LineRenderer();
        }
        return lineRenderer;
    }

    private BarPeakRenderer GetBarPeakRenderer() {
        if (barPeakRenderer == null) {
            barPeakRenderer = new BarPeakRenderer();
        }
        return barPeakRenderer;
    }

    private AudioData GetAudioData() {
        if (audioData == null) {
            audioData = new AudioData();
        }
        return audioData;
    }

    private FFTData GetFFTData() {
        if (fftData == null) {
            fftData = new FFTData();
        }
        return fftData;
    }

    private Rect GetFrame() {
        if (rectangle == null) {
            rectangle = new Rect();
        }
        return rectangle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        GetFrame().set(0, 0, getWidth(), getHeight());

        if (visualizerMode == 1 && audioBytes != null) {
            // The getter call must come first, because render reads the audioData field directly
            // and the getter creates it on first use. The stored bytes are not cleared, so the
            // same capture is drawn again until a new one arrives.
            GetAudioData().SetBytes(audioBytes);
            GetLineRenderer().render(canvas, audioData, rectangle);
            GetAudioData().Dispose();
        }

        if (visualizerMode == 0 && FFTBytes != null) {
            GetFFTData().SetBytes(FFTBytes);
            GetBarPeakRenderer().render(canvas, fftData, rectangle);
            GetFFTData().Dispose();
        }

        // Invalidating at the end of every draw schedules the next one, so the view redraws
        // continuously.
        invalidate();
    }

}
