/*
 * Immutable pair of code and text handed to SpeechSynthesizerListener.onError; toString shows both
 * for logs.
 */
package com.aldazo.speechsynthesizer.publicutility;

/**
 * 合成错误：code 为 HTTP 响应码、服务端 err_no，或 -1（网络异常）
 */
public class SpeechError {
    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "SpeechError{code=" + code + ", description='" + description + "'}";
    }
}
