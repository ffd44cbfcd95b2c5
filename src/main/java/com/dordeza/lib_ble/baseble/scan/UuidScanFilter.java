/*
 * Accepts only advertisements that have a non-empty device name and whose record data holds the
 * configured uuid16 as a 16-bit value. Values are read as little-endian byte pairs from record 2,
 * and, when a negative minimum RSSI is set, from record 3 if record 2 is absent. Setters return
 * this class so they can be chained before scanning starts.
 */
package com.dordeza.lib_ble.baseble.scan;

import android.text.TextUtils;

import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.dordeza.lib_ble.baseble.model.adrecord.AdRecord;
import com.dordeza.lib_ble.baseble.model.adrecord.AdRecordStore;

/**
 * UuidScanFilter class. \n
 * 设定一个自定义的参数, 来过滤广播包中的特定属性值. \n
 * e.g. uuid_16, 过滤所有携带了该16位蓝牙uuid的广播包. \n
 */
public class UuidScanFilter extends BaseScanner {

    /**
     * 需要过滤的uuid_16的具体内容
     */
    private int uuid16;
    /**
     * 最小信号强度, 小于 0 时才按信号强度过滤
     */
    private int minRssi;

    /**
     * 构造方法
     *
     * @param scanCallback scan callback.
     */
    public UuidScanFilter(ScanListener scanCallback) {
        super(scanCallback);
    }

    public UuidScanFilter setUuid16(int uuid) {
        uuid16 = uuid;
        return this;
    }

    public UuidScanFilter setMinRssi(int rssi) {
        // The default of 0 disables the signal-strength check, because filter only applies it to
        // negative values.
        minRssi = rssi;
        return this;
    }

    /**
     * filter condition.
     *
     * @param bluetoothLeDevice 要过滤的蓝牙设备
     * @return bluetoothLeDevice
     */
    @Override
    public BluetoothLeDevice filter(BluetoothLeDevice bluetoothLeDevice) {
        AdRecordStore store = bluetoothLeDevice.getAdRecordStore();
        String name = bluetoothLeDevice.getName();
        int rssi = bluetoothLeDevice.getRssi();

        // A null or empty name rejects the device before any record is read.
        if (!TextUtils.isEmpty(name)) {
            // Example: with minRssi -70, rssi -65 passes and -80 is dropped.
            if (minRssi < 0) {
                if (rssi >= minRssi) {
                    AdRecord rd = store.getRecord(2);
                    if (rd == null) {
                        // Record 3 is consulted only on this RSSI path; the other branch reads
                        // record 2 alone.
                        rd = store.getRecord(3);
                    }
                    if (rd != null && rd.getData() != null) {
                        byte[] bytes = rd.getData();
                        // The i + 1 < length test skips a trailing odd byte, so a 5-byte record
                        // yields two values.
                        for (int i = 0; i + 1 < bytes.length; i += 2) {
                            // Byte i is the low half and byte i + 1 the high half, so bytes 0x0D,
                            // 0x18 give 0x180D; masking with 0xFF stops negative bytes from
                            // sign-extending.
                            int value = ((bytes[i + 1] & 0xFF) << 8 | (bytes[i] & 0xFF)) & 0xFFFF;
                            if (value == uuid16) {
                                return bluetoothLeDevice;
                            }
                        }
                    }
                }
            } else {
                AdRecord rd = store.getRecord(2);
                if (rd != null && rd.getData() != null) {
                    byte[] bytes = rd.getData();
                    for (int i = 0; i + 1 < bytes.length; i += 2) {
                        int value = ((bytes[i + 1] & 0xFF) << 8 | (bytes[i] & 0xFF)) & 0xFFFF;
                        if (value == uuid16) {
                            return bluetoothLeDevice;
                        }
                    }
                }
            }
        }
        // Any miss, whether no name, a weak signal, no record or no matching pair, returns null
        // here, so BaseScanner drops the result.
        return null;
    }
}
