/*
 * Immutable pair returned by IReq.notice(), one per engine event; callers cast the value according
 * to the key.
 */
package com.cm.speech.asr;

/**
 * 引擎通知：key 为事件名（如 asr.ready、asr.result.partial、asr.finish），value 为事件数据
 */
public class Info {
    private final String key;
    private final Object value;

    public Info(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
