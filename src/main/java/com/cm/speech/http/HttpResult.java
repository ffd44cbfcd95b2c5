/*
 * Mutable holder for one server response; StreamingGet fills only text and leaves audio null.
 */
package com.cm.speech.http;

/**
 * 服务端返回的一条结果：JSON 文本，以及可能随之返回的音频数据。
 */
public class HttpResult {
    public String text;
    public byte[] audio;

    public HttpResult() {
    }

    public HttpResult(String text, byte[] audio) {
        this.text = text;
        this.audio = audio;
    }
}
