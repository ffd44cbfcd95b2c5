/*
 * Contract for turning device audio chunks into PCM, with init resetting per-recording state.
 */
package com.dordeza.spark;

/**
 * 录音数据的处理: 设备发来的一段段音频转为写入录音文件的 PCM
 */
public interface AudioProcessor {

    /**
     * 开始一个新的录音前调用, 清除上一个录音的状态
     */
    void init();

    byte[] process(byte[] data);
}
