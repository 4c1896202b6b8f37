package com.app.jernejf.soundEvaluator.common.data;

import com.app.jernejf.soundEvaluator.common.action.IDisposable;

import java.io.Serializable;

public class FFTData implements Serializable, IDisposable {

    private static final long serialVersionUID = 1L;

    /**
     * Held by reference, so getters and setters share one array with callers. Null until set and
     * after Dispose.
     */
    private byte[] bytes;

    /**
     * Gets fast fourier transform data
     *
     * @return Fast fourier transform data
     */
    public byte[] GetBytes() {
        return bytes;
    }

    /**
     * Sets fast fourier transform data
     *
     * @param bytes Fast fourier transform data
     */
    public void SetBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public void Dispose() {
        // Only drops this reference. Callers still holding the array keep it alive.
        this.bytes = null;
    }
}
