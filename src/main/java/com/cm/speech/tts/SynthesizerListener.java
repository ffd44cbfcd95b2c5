/*
 * Lifecycle callbacks for one speaking request, from start through completion, stop, cancel or
 * error.
 */
package com.cm.speech.tts;

/**
 * 合成播放过程回调
 */
public interface SynthesizerListener {
    void onStart();

    /** 开始播放第一段音频 */
    void onSpeakBegin();

    void onCompleted();

    void onStop();

    void onCancel();

    void onError(SpeechException e);
}
