/*
 * Process-wide singleton that holds the application context and Bluetooth adapter and keeps one
 * DeviceMirror per device address. connect reuses the stored mirror for an address, limits how
 * many mirrors are active by disconnecting the oldest, and then starts that mirror's connection.
 * connectByMac first runs a MacScanner and then connects to the first result. The mirror map is
 * guarded by this object's lock. init must run before any connection, because mirrors open GATT
 * with the context stored here.
 */
package com.dordeza.lib_ble.baseble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dordeza.lib_ble.baseble.callback.BleConnectCallback;
import com.dordeza.lib_ble.baseble.common.BleConfig;
import com.dordeza.lib_ble.baseble.common.BleExceptionCode;
import com.dordeza.lib_ble.baseble.core.DeviceMirror;
import com.dordeza.lib_ble.baseble.exception.BleException;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.dordeza.lib_ble.baseble.model.DeviceStore;
import com.dordeza.lib_ble.baseble.scan.BaseScanner;
import com.dordeza.lib_ble.baseble.scan.MacScanner;
import com.dordeza.lib_ble.baseble.scan.ScanListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BLE 入口: 系统蓝牙、扫描、按设备或地址连接, 以及各设备的连接镜像 (按地址保存, 重连时复用). \n
 * 使用前先调用 {@link #init(Context)}. \n
 */
public class BleManager {

    private static final BleManager instance = new BleManager();

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * 上次连接的设备地址, 扫描时按此地址过滤; 空串表示不过滤
     */
    private String macAddress = "";
    /**
     * The map iterates in insertion order, and connect removes and then re-inserts an address, so
     * the first entries are the least recently connected devices.
     */
    private final Map<String, DeviceMirror> mirrors = new LinkedHashMap<>();

    private BleManager() {
    }

    public static BleManager getInstance() {
        return instance;
    }

    public static BleConfig getConfig() {
        return BleConfig.getInstance();
    }

    public void init(Context context) {
        // Keeps the application context so the singleton never holds an Activity. The adapter
        // stays null when the system has no Bluetooth service, which isBluetoothEnabled treats as
        // off.
        this.context = context.getApplicationContext();
        BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    public Context getContext() {
        return context;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 设置通知数据的接收方式, 同 {@link BleConfig#setReceiveMode(int)}
     */
    public void setConfig(int receiveMode) {
        getConfig().setReceiveMode(receiveMode);
    }

    public void setLastDeviceAddress(String address) {
        // Null is normalised to an empty string, so getMacAddress never returns null.
        macAddress = address == null ? "" : address;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void startScan(BaseScanner scanner) {
        scanner.setScanEnabled(true).applyScanEnabled();
    }

    /**
     * 停止扫描, 并取消扫描器待执行的超时任务
     */
    public void stopScan(BaseScanner scanner) {
        scanner.setScanEnabled(false).applyScanEnabled();
        scanner.cancelScanTasks();
    }

    /**
     * 连接扫描到的设备; 已达 {@link BleConfig#getMaxConnectCount()} 时先断开最早的连接
     *
     * @param autoConnect 见 {@link DeviceMirror#connect}
     */
    public synchronized void connect(BluetoothLeDevice device, BleConnectCallback callback, boolean autoConnect) {
        // Removing the mirror first leaves it out of the active count below; it is re-inserted at
        // the end of the order.
        DeviceMirror mirror = mirrors.remove(device.getAddress());
        if (mirror == null) {
            mirror = new DeviceMirror(device);
        }
        List<DeviceMirror> active = new ArrayList<>();
        for (DeviceMirror other : mirrors.values()) {
            if (!other.isIdle()) {
                active.add(other);
            }
        }
        // Disconnects enough of the oldest active mirrors to make room for this one. With a limit
        // of 5 and 6 active, i runs from 0 to 1 and two are dropped, leaving 4 plus the new one.
        // With fewer than 5 active, the loop does not run.
        for (int i = 0; i <= active.size() - getConfig().getMaxConnectCount(); i++) {
            active.get(i).disconnect();
        }
        mirrors.put(device.getAddress(), mirror);
        // retry is always true here, so the configured connect retry count applies.
        mirror.connect(callback, autoConnect, true);
    }

    /**
     * 先按地址扫描 ({@link MacScanner}), 找到后连接. 扫描超时仍未找到时以 TIMEOUT 失败, 扫描出错时回调 onConnectError.
     */
    public void connectByMac(String mac, BleConnectCallback callback) {
        MacScanner scanner = new MacScanner(new ScanListener() {
            @Override
            public void onDeviceFound(BluetoothLeDevice device) {
            }

            @Override
            public void onScanResults(DeviceStore results) {
                // Connects to the first result with autoConnect off, so the connect timeout
                // applies.
                connect(results.getDeviceList().get(0), callback, false);
            }

            @Override
            public void onScanError(int errorCode) {
                callback.onConnectError(errorCode);
            }

            @Override
            public void onScanFinished() {
                callback.onConnectFailure(new BleException(BleExceptionCode.TIMEOUT, "Device not found: " + mac));
            }
        });
        scanner.setDeviceMac(mac);
        startScan(scanner);
    }

    public synchronized boolean isConnected() {
        for (DeviceMirror mirror : mirrors.values()) {
            if (mirror.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isConnected(BluetoothLeDevice device) {
        // A null device or an unknown address counts as not connected.
        DeviceMirror mirror = device == null ? null : mirrors.get(device.getAddress());
        return mirror != null && mirror.isConnected();
    }

    public synchronized void disconnect(BluetoothLeDevice device) {
        DeviceMirror mirror = device == null ? null : mirrors.get(device.getAddress());
        if (mirror != null) {
            mirror.disconnect();
        }
    }

    /**
     * 断开全部设备
     */
    public synchronized void disconnect() {
        // Iterates over a copy because a mirror that is not connected closes at once and fails its
        // queued operations synchronously. Those callbacks may call back into this manager on the
        // same thread.
        for (DeviceMirror mirror : new ArrayList<>(mirrors.values())) {
            mirror.disconnect();
        }
    }
}
