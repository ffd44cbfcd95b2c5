package com.cm.speech.sdk.listener;

import com.cm.speech.sdk.NaturalLanguageUnderstanding;

/**
 * 识别结果回调
 */
public interface SpeechResultListener {
    /** 一句话结束，可以开始下一句 */
    void onWakeUpReady();

    /** 检测到开始说话 */
    void onStartSpeech();

    /** 中间结果或最终结果（isEnd） */
    void onSpeechResult(NaturalLanguageUnderstanding understanding);

    /**
     * @param errorCode 100 最终结果超时，150 识别出错，160 网络断开，170 未检测到说话
     * @param sid       出错的会话 ID，可为 null
     */
    void onSpeechError(int errorCode, String sid);
}
