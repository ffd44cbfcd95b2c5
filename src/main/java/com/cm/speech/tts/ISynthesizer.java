/*
 * Contract for a speaking engine: it starts and stops a text, toggles mute, frees its resources
 * and reports its state as an int code.
 */
package com.cm.speech.tts;

/**
 * 语音合成播放接口
 */
public interface ISynthesizer {
    /**
     * @return 文本为空时 false
     */
    boolean startSpeaking(String text, SynthesizerListener listener);

    void stopSpeaking();

    void mute();

    void unmute();

    void release();

    /**
     * @return 0 空闲，1 播放中，3 出错
     */
    int getSpeakingState();
}
