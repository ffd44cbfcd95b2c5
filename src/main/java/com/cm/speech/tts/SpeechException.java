/*
 * Checked exception that carries an int error code alongside the message passed to Exception.
 */
package com.cm.speech.tts;

/**
 * 合成或播放错误
 */
public class SpeechException extends Exception {
    private final int code;

    public SpeechException(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
