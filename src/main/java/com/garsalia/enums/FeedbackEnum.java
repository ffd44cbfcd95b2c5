/*
 * Pairs int statuses with Chinese labels: 0 to 2 for none, recognition error and translation
 * error, and negatives from -2 to -9, skipping -6 and -7, for UI states.
 */
package com.garsalia.enums;

public enum FeedbackEnum {

    NONE(0,"默认"),
    ASR_ERROR(1,"识别错误"),
    TRANSLATE_ERROR(2,"翻译错误"),

    STATUS_LISTENER(-2,"UI 聆听"),
    STATUS_LOADING(-3,"重试  翻译中"),
    STATUS_TIPS(-4,"小贴士"),
    STATUS_UPLOAD(-5,"升级"),
    STATUS_YCY(-8,"杨超越"),
    STATUS_LANGUAGE(-9,"语种包"),
    ;

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    FeedbackEnum(int status, String info) {
        this.status = status;
        this.info = info;
    }
}
