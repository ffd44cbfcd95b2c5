/*
 * Scans until one device matches a configured MAC address, or failing that a configured name,
 * compared case-insensitively after trimming, then stops scanning and reports once. The match is
 * handled inside filter, which performs the stop and the report itself; an atomic flag then
 * rejects every later result, including repeats of the same device. Because filter returns the
 * matched device, BaseScanner then also stores it and calls onDeviceFound.
 */
package com.dordeza.lib_ble.baseble.scan;

import com.dordeza.lib_ble.baseble.BleManager;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;

import java.util.concurrent.atomic.AtomicBoolean;

public class MacScanner extends BaseScanner { //requireApi 18

    private String deviceMac; // mac,关键字
    private String deviceName; //名称,备用
    /**
     * 是否已找到目标设备, 该变量是原子性, 避免并发重复处理
     */
    private AtomicBoolean connected = new AtomicBoolean(false);

    public MacScanner(ScanListener scanCallback) {
        super(scanCallback);
    }

    /**
     * Returns BaseScanner rather than MacScanner, so a chained call only sees the base methods.
     */
    public BaseScanner setDeviceMac(String mac) {
        deviceMac = mac;
        return this;
    }

    /**
     * filter condition.
     *
     * @param device 要过滤的蓝牙设备
     * @return bluetoothLeDevice
     */
    @Override
    public BluetoothLeDevice filter(BluetoothLeDevice device) {
        // Nothing in this class resets connected, so one instance matches at most once.
        boolean isConnected = connected.get();
        if (!isConnected) {
            System.out.println("connect by mac, scan device mac is : " + device.getAddress());
            if (device != null && device.getAddress() != null && deviceMac != null && deviceMac.equalsIgnoreCase(device.getAddress().trim())) {
                connected.set(true);
                // Order matters: cancelScanTasks below drops the pending timers and empties the
                // store, and only afterwards is the match added, so onScanResults receives a store
                // holding it.
                scanning = false;
                // 1. stop scan
                cancelScanTasks();
                // 2. notify manager
                BleManager.getInstance().stopScan(MacScanner.this);
                // 3. save in result
                results.addDevice(device);
                // 4. response listener
                listener.onScanResults(results);
                // Returning the device lets BaseScanner add it to the store again and fire
                // onDeviceFound after onScanResults.
                return device;
            }
            //  使用设备名过滤
            else if (device != null && device.getName() != null && deviceName != null && deviceName.equalsIgnoreCase(device.getName().trim())) {
                connected.set(true);
                scanning = false;
                // 1. stop scan
                cancelScanTasks();
                // 2. notify manager
                BleManager.getInstance().stopScan(MacScanner.this);
                // 3. save in result
                results.addDevice(device);
                // 4. response listener
                listener.onScanResults(results);
                return device;
            }
        }
        // Non-matching results, and every result after the first match, are rejected.
        return null;
    }

}
