/*
 * Splits raw advertisement bytes into AD structures at construction and indexes them by their
 * unsigned type byte.
 */
package com.dordeza.lib_ble.baseble.model.adrecord;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 按类型保存广播包中的 AD 结构, 同一类型出现多次时保留第一条
 */
public class AdRecordStore {

    private final Map<Integer, AdRecord> records = new HashMap<>();

    /**
     * 解析广播包; 长度为 0 的结构 (补齐用的 0 字节) 结束解析, 超出包尾的结构被丢弃
     */
    public AdRecordStore(byte[] scanRecord) {
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            // Worked step: at i = 0 with length 3, the type is byte 1 and the data is bytes 2 and
            // 3. The next structure then starts at i = 4.
            records.putIfAbsent(type, new AdRecord(type, Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length)));
            i += length + 1;
        }
    }

    /**
     * @param type AD 类型, 例如 2: 不完整的 16 位 UUID 列表, 3: 完整的 16 位 UUID 列表
     * @return 没有该类型时为 null
     */
    public AdRecord getRecord(int type) {
        return records.get(type);
    }
}
