/*
 * Holds one advertisement structure's type and payload; the payload excludes the length and type
 * bytes, so a structure of length 3 carries 2 data bytes.
 */
package com.dordeza.lib_ble.baseble.model.adrecord;

/**
 * 广播包中的一条 AD 结构: 长度(1 字节) 类型(1 字节) 数据(长度 - 1 字节)
 */
public class AdRecord {

    private final int type;
    private final byte[] data;

    public AdRecord(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
