/*
 * Immutable audio chunk tagged with its sid and index; the data array is stored as passed, not
 * copied.
 */
package com.cm.speech.localservice.wss;

/**
 * 一个音频块：所属 sid、块序号（0 开始一句，负数结束一句）、数据
 */
public class DataInfo {
    private final String sid;
    private final int index;
    private final byte[] data;

    public DataInfo(String sid, int index, byte[] data) {
        this.sid = sid;
        this.index = index;
        this.data = data;
    }

    public String getSid() {
        return sid;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the stored array itself, so changes made through it are visible to every holder.
     */
    public byte[] getData() {
        return data;
    }
}
