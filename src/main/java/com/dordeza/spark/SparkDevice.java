package com.dordeza.spark;

/**
 * 录音笔模式的音频处理: 设备的 G.722 音频解码为 16 kHz PCM (WavRecorder 按 16 kHz 单声道 16 位写 WAV 头)
 */
public class SparkDevice implements AudioProcessor {

    private SparkHelper helper = new SparkHelper();

    @Override
    public void init() {
        helper = new SparkHelper();
    }

    @Override
    public byte[] process(byte[] data) {
        return helper.decode(data);
    }
}
