/*
 * Holds a single Callback for delivering AudioPacket objects; the constructor throws
 * RuntimeException on null, so the stored callback is never null.
 */
package com.cm.speech;

import com.cm.speech.audio.AudioPacket;

public class CallbackHolder {
    private CallbackHolder.Callback callback;

    public CallbackHolder(Callback callback) {
        if (callback == null) {
            throw new RuntimeException("callBack can't be null!");
        }
        this.callback = callback;
    }

    public interface Callback {
        void sendAudioData(AudioPacket audioPacket);
    }
}
