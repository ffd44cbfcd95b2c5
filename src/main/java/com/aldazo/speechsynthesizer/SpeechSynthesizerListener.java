/*
 * SpeechSynthesizer calls these from its worker thread, except onCancel, which runs on the thread
 * that called cancel.
 */
package com.aldazo.speechsynthesizer;

import com.aldazo.speechsynthesizer.publicutility.SpeechError;

/**
 * 合成引擎回调
 */
public interface SpeechSynthesizerListener {
    /**
     * Called once per request before its connection opens, unless the request was already
     * canceled.
     */
    void onStartWorking();

    /**
     * @param audioData 一段音频数据
     * @param index     段序号，从 1 开始；最后一段取负值
     */
    void onNewDataArrive(byte[] audioData, int index);

    void onBufferProgressChanged(int percent);

    void onSynthesizeFinish();

    void onSpeechStart();

    void onSpeechProgressChanged(int percent);

    void onSpeechPause();

    void onSpeechResume();

    void onSpeechFinish();

    void onCancel();

    void onError(SpeechError error);
}
