/*
 * Runs a Bluetooth LE scan through BleManager's adapter, using the legacy LeScanCallback path
 * below API 21 and a ScanCallback from API 21 on. Each raw result is wrapped as a
 * BluetoothLeDevice and passed through filter; a non-null result is stored in the shared
 * DeviceStore and reported through onDeviceFound. Callers set scanEnabled and then call
 * applyScanEnabled to start or stop. A positive BleConfig timeout schedules one stop-and-report,
 * otherwise a positive repeat interval schedules a self-reposting stop, report and restart cycle.
 * The handler, the store and the scanning flag are shared by all these paths, and cancelScanTasks
 * clears the first two.
 */
package com.dordeza.lib_ble.baseble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dordeza.lib_ble.baseble.BleManager;
import com.dordeza.lib_ble.baseble.common.BleConfig;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.dordeza.lib_ble.baseble.model.DeviceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * sample scanner. \n
 * 扫描仪  \n
 * 1) onDeviceFound,返回扫描结果,蓝牙内容  \n
 * 2) onScanFinished,返回无结果,即扫描完成  \n
 * 3) 子类可重写{@link BaseScanner#filter(BluetoothLeDevice)}实践自己的业务逻辑  \n
 */
public class BaseScanner implements BluetoothAdapter.LeScanCallback { //requireApi 18

    /**
     * 用于延时处理
     */
    protected Handler handler = new Handler(Looper.myLooper());
    /**
     * 扫描回调: 包含 findDevice,stopScan
     */
    protected ScanListener listener;
    /**
     * 扫描结果集
     */
    protected DeviceStore results;
    /**
     * 是否需要扫描, false: stop
     */
    protected boolean scanEnabled = true;
    /**
     * 扫描状态: true: scanning
     */
    protected boolean scanning = false;

    /**
     * 构造方法
     *
     * @param scanCallback scan callback.
     */
    public BaseScanner(ScanListener scanCallback) {
        // The listener is stored before the null check, so a null argument ends construction with
        // NullPointerException.
        listener = scanCallback;
        if (listener == null) {
            throw new NullPointerException("this scanCallback is null!");
        }

        // The store is created once and reused; later scans clear it rather than replace it.
        results = new DeviceStore();
        // Below API 21 scanCallback stays null and only the onLeScan path is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createScanCallback();
        }
    }

    /**
     * 创建 API 21 及以上使用的扫描回调
     */
    private void createScanCallback() {
        // Results from the API 21 scanner follow the same wrap, filter, store and notify path as
        // onLeScan.
        scanCallback = new ScanCallback() {
            @Override //requireApi 21:
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    BluetoothDevice _device = result.getDevice();
                    BluetoothLeDevice device = new BluetoothLeDevice(
                            _device, result.getRssi(),
                            Objects.requireNonNull(result.getScanRecord()).getBytes(),
                            System.currentTimeMillis()
                    );
                    // filter decides acceptance; a null return drops the result, so it is neither
                    // stored nor reported.
                    BluetoothLeDevice bluetoothLeDevice = filter(device);
                    if (bluetoothLeDevice != null) {
                        results.addDevice(bluetoothLeDevice);
                        listener.onDeviceFound(bluetoothLeDevice);
                    }
                }
            }

            @Override //requireApi 21:
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                // The parameter shadows the field, so BaseScanner.this is needed to hand the
                // listener the scanner's own accumulated store.
                listener.onScanResults(BaseScanner.this.results);
            }

            @Override //requireApi 21:
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                Log.e("BASE_BLE", "errorCode: " + errorCode);
                // A failure first cancels any pending timeout or repeat task and empties the
                // store, then marks scanning false.
                cancelScanTasks();
                scanning = false;
                // Only a registration failure reaches onScanError; every other error code is
                // reported to the listener as a finished scan.
                if (errorCode == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                    listener.onScanError(errorCode);
                } else {
                    Log.e("BASE_BLE", "call scan timeout");
                    listener.onScanFinished();
                }
            }
        };
    }

    /**
     * Assigned only on API 21 and above; start and stop pass this same instance, so stopScan
     * matches the scan that was started.
     */
    private ScanCallback scanCallback;

    /**
     * 是否需要进行蓝牙扫描.
     *
     * @param enabled: true 扫描; false 不扫描
     */
    public BaseScanner setScanEnabled(boolean enabled) {
        // Only records the choice; nothing starts or stops until applyScanEnabled runs.
        this.scanEnabled = enabled;
        return this;
    }

    /**
     * 根据 scanEnabled 开始或停止蓝牙扫描. \n
     * 1) onDeviceFound: 返回扫描结果, 蓝牙内容.  \n
     * 2) onScanFinished返回无内容, 扫描完成. \n
     */
    public void applyScanEnabled() {
        if (scanEnabled) {
            // A start request while already scanning returns here, so timers are not posted twice
            // and the store is not cleared mid-scan.
            if (scanning) {
                return;
            }
            // Clearing first means each new scan reports only devices found from this point on.
            results.clear();

            // A positive timeout takes priority, and the repeat interval is then ignored even if
            // it is set.
            if (BleConfig.getInstance().getScanTimeout() > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // scanning is cleared before the stop so that a later applyScanEnabled
                        // call can start again.
                        scanning = false;
                        if (BleManager.getInstance().getBluetoothAdapter() != null) {
                            // The stop must match the API that started the scan: stopLeScan with
                            // this object below API 21, and stopScan with scanCallback from 21.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                BleManager.getInstance().getBluetoothAdapter().stopLeScan(BaseScanner.this);
                            } else {
                                // getBluetoothLeScanner can return null, for example while
                                // Bluetooth is off, so each stop and start checks it first.
                                if (BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner() != null) {
                                    BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner().stopScan(scanCallback);
                                }
                            }
                        }
                        // Example: with a 10000 ms timeout, the scan stops after 10 s; if the
                        // store holds any device the listener gets onScanResults, otherwise
                        // onScanFinished.
                        if (results.getDeviceList() != null && results.getDeviceList().size() > 0) {
                            listener.onScanResults(results);
                        } else {
                            listener.onScanFinished();
                        }
                    }
                }, BleConfig.getInstance().getScanTimeout());
            } else {
                // With no timeout but a positive interval, each tick stops, reports and restarts
                // the scan; when both values are zero or negative, no task is posted and the scan
                // runs until applyScanEnabled is called with scanning disabled.
                if (BleConfig.getInstance().getScanRepeatInterval() > 0) {
                    // 周期性地停止、上报并重新开始扫描
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // scanning goes false for the stop and back to true before the
                            // restart, so between ticks it reads true.
                            scanning = false;
                            if (BleManager.getInstance().getBluetoothAdapter() != null) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    BleManager.getInstance().getBluetoothAdapter().stopLeScan(BaseScanner.this);
                                } else {
                                    if (BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner() != null) {
                                        BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner().stopScan(scanCallback);
                                    }
                                }
                            }
                            if (results.getDeviceList() != null && results.getDeviceList().size() > 0) {
                                listener.onScanResults(results);
                            } else {
                                listener.onScanFinished();
                            }
                            scanning = true;
                            if (BleManager.getInstance().getBluetoothAdapter() != null) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    BleManager.getInstance().getBluetoothAdapter().startLeScan(BaseScanner.this);
                                } else {
                                    ScanSettings scanSettings;
                                    // A report delay of 0 delivers each result at once through
                                    // onScanResult instead of batching, and low-latency mode scans
                                    // at the highest duty cycle.
                                    scanSettings = new ScanSettings.Builder()
                                            .setReportDelay(0)
                                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                            .build();
                                    if (BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner() != null) {
                                        Log.e("BASE_BLE", "【MAC ADDRESS】ScanCallBack: " + BleManager.getInstance().getMacAddress());
                                        // A non-empty MAC from BleManager limits the restarted
                                        // scan to that one address through a ScanFilter; an empty
                                        // one scans for all devices.
                                        if (!BleManager.getInstance().getMacAddress().isEmpty()) {
                                            List<ScanFilter> scanFilters = new ArrayList<>();
                                            scanFilters.add(new ScanFilter.Builder().setDeviceAddress(BleManager.getInstance().getMacAddress()).build());
                                            BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner().startScan(scanFilters, scanSettings, scanCallback);
                                        } else {
                                            BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner().startScan(null, scanSettings, scanCallback);
                                        }
                                    }
                                }
                            }
                            // Reposting the same Runnable keeps the cycle going until
                            // cancelScanTasks removes it.
                            handler.postDelayed(this, BleConfig.getInstance().getScanRepeatInterval());
                        }
                    }, BleConfig.getInstance().getScanRepeatInterval());
                }
            }

            // Any timer is posted just before this start, so its delay counts from roughly the
            // moment scanning begins.
            scanning = true;
            if (BleManager.getInstance().getBluetoothAdapter() != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    BleManager.getInstance().getBluetoothAdapter().startLeScan(BaseScanner.this);
                } else {
                    ScanSettings scanSettings;
                    scanSettings = new ScanSettings.Builder()
                            .setReportDelay(0)
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .build();
                    if (BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner() != null) {
                        Log.e("BASE_BLE", "【MAC ADDRESS】ScanCallBack: " + BleManager.getInstance().getMacAddress());
                        if (!BleManager.getInstance().getMacAddress().isEmpty()) {
                            List<ScanFilter> scanFilters = new ArrayList<>();
                            scanFilters.add(new ScanFilter.Builder().setDeviceAddress(BleManager.getInstance().getMacAddress()).build());
                            BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner().startScan(null, scanSettings, scanCallback);
                        } else {
                            BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner().startScan(null, scanSettings, scanCallback);
                        }
                    }
                }
            }
        } else {
            // This stops the radio scan only. Posted timeout or repeat tasks keep running until
            // cancelScanTasks removes them.
            scanning = false;
            // 停止
            if (BleManager.getInstance().getBluetoothAdapter() != null) {
                Log.e("BASE_BLE", "call stop scan jobs - 1");
                // Stops whichever API the start used; the store is left intact, so results
                // collected so far stay readable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Log.e("BASE_BLE", "call stop scan jobs - 3");
                    BleManager.getInstance().getBluetoothAdapter().stopLeScan(BaseScanner.this);
                } else {
                    if (BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner() != null) {
                        Log.e("BASE_BLE", "call stop scan jobs - 2");
                        BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner().stopScan(scanCallback);
                    }
                }
            }
        }
    }

    /**
     * 取消待执行的定时任务并清空扫描结果.
     */
    public BaseScanner cancelScanTasks() {
        // Passing null removes every pending Runnable and message on this handler, which ends both
        // the one-shot timeout and the self-reposting repeat cycle.
        handler.removeCallbacksAndMessages(null);
        // The store is emptied as well, so a caller that wants to report a device must add it
        // after this call.
        results.clear();
        return this;
    }

    /**
     * Legacy path used below API 21: builds the device from the raw advertisement bytes and the
     * current time, then follows the same filter, store and notify path as the API 21 callback.
     */
    @Override // requireApi 18:
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        BluetoothLeDevice bluetoothLeDevice = new BluetoothLeDevice(
                device, rssi, scanRecord, System.currentTimeMillis()
        );
        bluetoothLeDevice = filter(bluetoothLeDevice);
        if (bluetoothLeDevice != null) {
            results.addDevice(bluetoothLeDevice);
            listener.onDeviceFound(bluetoothLeDevice);
        }
    }

    /**
     * filter condition, you can implement it in subclass.
     *
     * @param bluetoothLeDevice 要过滤的蓝牙设备
     * @return bluetoothLeDevice
     */
    public BluetoothLeDevice filter(BluetoothLeDevice bluetoothLeDevice) {
        // The base class accepts every device unchanged; the returned object, not the input, is
        // what gets stored and reported, and a subclass can return null to reject.
        return bluetoothLeDevice;
    }

}
