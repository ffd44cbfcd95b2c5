/*
 * Plain holder pairing an audio packet with its sequence number; its fields are public and
 * mutable.
 */
package com.cm.speech.http;

/**
 * 待发送的一个音频包。idx 从 1 开始递增，小于等于 0 表示最后一包。
 */
public class HttpReqData {
    public int idx;
    public byte[] blkData;

    public HttpReqData(int idx, byte[] blkData) {
        this.idx = idx;
        this.blkData = blkData;
    }
}
