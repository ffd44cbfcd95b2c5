/*
 * Turns raw PCM bytes into short samples, taking the low byte first.
 */
package com.aldazo.speech.utility;

/**
 * 音频数据转换
 */
public class AudioUtils {

    /**
     * 16 位小端 PCM 字节转为采样，奇数长度时末尾的单个字节丢弃
     */
    public static short[] pcmData2ShortArray(byte[] data) {
        short[] samples = new short[data.length / 2];
        for (int i = 0; i < samples.length; i++) {
            // The low byte is masked to stay unsigned and the high byte carries the sign, so the
            // bytes 0x34, 0x12 give 0x1234.
            samples[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return samples;
    }
}
