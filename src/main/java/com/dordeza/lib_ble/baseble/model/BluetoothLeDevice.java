/*
 * Wraps one scan result: the platform device, its signal strength, the raw advertisement bytes and
 * a time stamp. The advertisement is parsed once, at construction, into an AdRecordStore. Address
 * and name are not stored; they are read from the platform device on every call.
 */
package com.dordeza.lib_ble.baseble.model;

import android.bluetooth.BluetoothDevice;

import com.dordeza.lib_ble.baseble.model.adrecord.AdRecordStore;

/**
 * 扫描到的 BLE 设备: 系统设备对象、信号强度、广播包和发现时间
 */
public class BluetoothLeDevice {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestamp;
    private final AdRecordStore adRecordStore;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = timestamp;
        // Parsing happens here, so a null record gives an empty store and a malformed one gives
        // only the records before the fault, rather than failing later.
        this.adRecordStore = new AdRecordStore(scanRecord);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        // Returns the stored array itself; the parsed AdRecordStore holds copies, so changes a
        // caller makes here do not reach it.
        return scanRecord;
    }

    public AdRecordStore getAdRecordStore() {
        return adRecordStore;
    }

    @Override
    public String toString() {
        return "BluetoothLeDevice{address=" + getAddress() + ", name=" + getName() + ", rssi=" + rssi
                + ", timestamp=" + timestamp + "}";
    }
}
