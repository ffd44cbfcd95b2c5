/*
 * Lists translation pipeline states, each with an int status from 0 to 8 and a Chinese label, read
 * through getStatus and getInfo.
 */
package com.garsalia.enums;

public enum TranslateStatusEnum {
    TRANSLATE_NONE(0,"默认"),
    TRANSLATE_LISTENER(1,"聆听中"),
    TRANSLATE_ASR(2,"翻译中"),
    TRANSLATE_SEND(3,"数据发送中"),
    TRANSLATE_TTS(4,"TTS"),
    TRANSLATE_RETRY(5,"冲新识别"),
    TRANSLATE_RECORD(6,"录音中"),
    TRANSLATE_TTS_RETRY(7,"重新识别tts"),
    /**
     * The label says this state marks a device detected as non-international, which may not use
     * the feature.
     */
    TRANSLATE_INTER_NO(8,"检查到是非国际版，不给使用");



    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    TranslateStatusEnum(int status, String info) {
        this.status = status;
        this.info = info;
    }
}
