/*
 * Collects scan results keyed by address in a LinkedHashMap. A device seen again replaces its
 * entry but keeps its first-seen position, e.g. A, B, A' lists as A', B. Every method locks the
 * store, and getDeviceList returns a fresh list.
 */
package com.dordeza.lib_ble.baseble.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次扫描的结果集, 按地址去重, 同一设备保留最新的一次
 */
public class DeviceStore {

    private final Map<String, BluetoothLeDevice> devices = new LinkedHashMap<>();

    public synchronized void addDevice(BluetoothLeDevice device) {
        if (device != null) {
            devices.put(device.getAddress(), device);
        }
    }

    public synchronized void clear() {
        devices.clear();
    }

    public synchronized List<BluetoothLeDevice> getDeviceList() {
        return new ArrayList<>(devices.values());
    }
}
