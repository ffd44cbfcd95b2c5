/*
 * Receives scanner events: each accepted device, the accumulated result store, a platform error
 * code, or a scan that ended without results.
 */
package com.dordeza.lib_ble.baseble.scan;

import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.dordeza.lib_ble.baseble.model.DeviceStore;

public interface ScanListener {

    void onDeviceFound(BluetoothLeDevice device);

    void onScanResults(DeviceStore results);

    void onScanError(int errorCode);

    void onScanFinished();
}
