package com.app.jernejf.soundEvaluator.common.data;

import com.app.jernejf.soundEvaluator.common.action.IDisposable;

import java.io.Serializable;

public class AudioData implements Serializable, IDisposable {

    private static final long serialVersionUID = 1L;

    /**
     * Held by reference, so getters and setters share one array with callers. Null until set and
     * after Dispose.
     */
    private byte[] bytes;

    /**
     * Gets audio data buffer bytes
     *
     * @return Audio data buffer bytes
     */
    public byte[] GetBytes() {
        return bytes;
    }

    /**
     * Sets audio data buffer bytes
     *
     * @param bytes Audio data buffer bytes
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
