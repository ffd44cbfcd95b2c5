/*
 * Decodes device audio through a SparkHelper and writes it to one cache file at a time. init swaps
 * in a new SparkHelper, which drops the decoder state left from the last recording. open, write
 * and close manage the single file stream.
 */
package com.dordeza.spark;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 录音笔模式的音频处理: 设备的 G.722 音频解码为 16 kHz PCM (WavRecorder 按 16 kHz 单声道 16 位写 WAV 头)
 */
public class SparkDevice implements AudioProcessor {

    private SparkHelper helper = new SparkHelper();
    /** 当前录音的缓存文件, open 到 close 之间写入 */
    private OutputStream cache;

    @Override
    public void init() {
        helper = new SparkHelper();
    }

    @Override
    public byte[] process(byte[] data) {
        return helper.decode(data);
    }

    /**
     * 打开录音缓存文件 (覆盖上一个录音的缓存)
     */
    public void open(String path) {
        close();
        try {
            // FileOutputStream truncates an existing file; if opening fails, cache stays null and
            // write does nothing until a later open succeeds.
            cache = new FileOutputStream(path);
        } catch (IOException e) {
            cache = null;
        }
    }

    /**
     * 写入一段处理后的音频; 未打开时丢弃
     */
    public void write(byte[] data) {
        if (cache == null) return;
        try {
            cache.write(data);
        } catch (IOException e) {
            // A failed write closes the stream, so the rest of this recording is dropped rather
            // than written after a gap.
            close();
        }
    }

    public void close() {
        if (cache == null) return;
        try {
            cache.close();
        } catch (IOException ignored) {
        }
        cache = null;
    }
}
