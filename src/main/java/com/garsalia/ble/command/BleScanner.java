/*
 * Scans for BLE devices that pass a filter on 16-bit service UUID 0xFF10 and a minimum RSSI of
 * -70, and picks one to connect to. Each result is added once, by address, to devices. The first
 * device whose hex scan record ends in 04 becomes the target, and after a 100 ms delay the
 * listener receives it through onConnectReady and scanning stops. If a matching device with
 * another address appears before then, scanning stops and onDeviceSwitched fires instead. When a
 * scan run ends, state is reset and a new scan begins, so scanning goes on until a device is
 * chosen, another appears, an error occurs or stopScan is called.
 */
package com.garsalia.ble.command;

import android.annotation.SuppressLint;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.timer.DelayTimer;
import com.dordeza.lib_ble.baseble.BleManager;
import com.dordeza.lib_ble.baseble.scan.UuidScanFilter;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.dordeza.lib_ble.baseble.model.DeviceStore;
import com.dordeza.lib_ble.baseble.utils.HexUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 扫描蓝牙设备, 发现目标设备后延时通知连接
 */
public class BleScanner {

    private static BleScanner instance = null;
    /**
     * 当前提取到的mac
     */
    private String currentAddress = null;
    /**
     * 目标蓝牙设备的mac
     */
    private String targetAddress = null;
    /**
     * 标记是否已找到目标蓝牙设备
     */
    private boolean hasTarget = false;
    /**
     * 是否设置了延时启动检测程序
     */
    private boolean connectable = false;
    /**
     * 扫描到的蓝牙设备集合
     */
    private List<BluetoothLeDevice> devices = new CopyOnWriteArrayList<>();
    /**
     * 标记是否正在连接
     */
    private boolean connecting = false;
    /**
     * Holds the 100 ms timer that fires onConnectDelay; a new timer is created for each new
     * target.
     */
    private DelayTimer connectTimer;
    /**
     * Device saved when the target is chosen and handed to the listener once the delay elapses;
     * reset clears it.
     */
    private BluetoothLeDevice pendingDevice;

    private ScanListener listener;

    /**
     * Returns the list itself, which startScan clears on every run.
     */
    public List<BluetoothLeDevice> getDevices() {
        return devices;
    }

    public static BleScanner getInstance() {
        if (instance == null) {
            synchronized (BleScanner.class) {
                if (instance == null) {
                    instance = new BleScanner();
                }
            }
        }
        return instance;
    }

    /**
     * 重置设备
     */
    private void reset() {
        // targetAddress is not cleared, but it is read only while hasTarget is set, so after a
        // reset the next matching device becomes the target.
        connectable = false;
        hasTarget = false;
        currentAddress = null;
        pendingDevice = null;
        connecting = false;
    }

    /**
     * 开启扫描
     */
    public void startScan() {
        Logger.log("");
        // Each start discards the previous results, so devices holds only what the current run has
        // found.
        devices.clear();
        reset();
        BleManager.getInstance().startScan(scanCallback);
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        Logger.log("");
        // Resetting after the stop clears connectable, so a pending 100 ms timer that fires later
        // does nothing.
        BleManager.getInstance().stopScan(scanCallback);
        reset();
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    private UuidScanFilter scanCallback = new UuidScanFilter(new com.dordeza.lib_ble.baseble.scan.ScanListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onDeviceFound(BluetoothLeDevice bluetoothDevice) {

            // Results are ignored while connecting is set.
            if (connecting) {
                return;
            }

            // 增加设备唯一
            boolean add = true;
            // Compares addresses one by one; devices is a CopyOnWriteArrayList, so this loop reads
            // a snapshot and a concurrent clear or add cannot disturb it.
            for (BluetoothLeDevice device : devices) {
                if (bluetoothDevice.getAddress().equals(device.getAddress())) {
                    add = false;
                    break;
                }
            }

            if (add) {
                Logger.log("" + bluetoothDevice.getScanRecord());
                devices.add(bluetoothDevice);
            }

            // 广播数据末字节为 04 的设备才尝试连接
            String advertised = HexUtil.encodeHexStr(bluetoothDevice.getScanRecord());
            // Takes the last two hex characters, the final byte of the scan record.
            String twoBytes = advertised.substring(advertised.length() - 2);
            boolean match = (twoBytes.equals("04"));
            if (match) {
                Logger.log("" + bluetoothDevice.getScanRecord() + " Rssi:" + bluetoothDevice.getRssi());
                currentAddress = bluetoothDevice.getAddress();
                // Once a target exists, the same address is ignored, while any other matching
                // address cancels the pending connect.
                if (hasTarget) {
                    if (currentAddress.equals(targetAddress)) {
                        Logger.log("[扫描蓝牙设备]发现设备 和上一个相同");
                    } else {
                        // 发现其他设备, 停止扫描并通知监听者
                        Logger.log("[扫描蓝牙设备]发现设备 当前已有其他设备");
                        connectable = false;
                        stopScan();
                        if (listener != null) {
                            listener.onDeviceSwitched();
                        }
                    }
                } else {
                    // The first matching device becomes the target and the connect is put off for
                    // 100 ms; connectable is the flag the timer checks.
                    hasTarget = true;
                    connectable = true;
                    targetAddress = bluetoothDevice.getAddress();
                    pendingDevice = bluetoothDevice;
                    Logger.log("[扫描蓝牙设备]启动定时器 100 毫秒以后开始尝试连接设备");
                    connectTimer = new DelayTimer();
                    connectTimer.delay(100L, this::onConnectDelay);
                }
            } else {
                Logger.log("" + bluetoothDevice.getScanRecord() + " Rssi:" + bluetoothDevice.getRssi());
            }
        }

        private void onConnectDelay(long aLong) {
            Logger.log("[扫描蓝牙设备]是否能进行连接:" + connectable);
            if (connectable) {
                connecting = true;
                // The device is read before stopScan, whose reset sets pendingDevice to null.
                BluetoothLeDevice device = pendingDevice;
                stopScan();
                if (listener != null) {
                    listener.onConnectReady(device);
                }
            }
        }

        @SuppressLint("CheckResult")
        @Override
        public void onScanResults(DeviceStore deviceStore) {
            Logger.log("[扫描蓝牙设备] 扫描结束 一共发现设备 " + deviceStore.getDeviceList().size() + "");
            // Both end-of-run callbacks restart scanning, and startScan resets again and clears
            // the device list.
            reset();
            startScan();
        }

        @Override
        public void onScanFinished() {
            Logger.log("");
            // 扫描结束后重新开始扫描
            reset();
            startScan();
        }

        @Override
        public void onScanError(int id) {
            // Errors stop scanning without a restart, and the listener is told through
            // onScanFailed.
            Logger.log("[扫描蓝牙设备] 扫描发生错误");
            stopScan();
            if (listener != null) {
                listener.onScanFailed();
            }
        }
    }).setUuid16(0xFF10).setMinRssi(-70);

    /**
     * Receives the scanner's outcomes: a device ready to connect, a scan error, or a second
     * matching device that ended the scan.
     */
    public interface ScanListener {

        void onConnectReady(BluetoothLeDevice bluetoothDevice);

        void onScanFailed();

        void onDeviceSwitched();

    }

}
