/*
 * UUID objects parsed once when the class loads. Four of them reuse BatteryUuids strings, so later
 * changes to those public strings do not reach these fields, while ff01 and ff11 are written here.
 */
package com.garsalia.ble.config;

import java.util.UUID;

public class BleUuids {
    public static UUID uuidFf00 = UUID.fromString(BatteryUuids.serviceUuidFf00);
    public static UUID uuidFf01 = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static UUID uuidFf02 = UUID.fromString(BatteryUuids.characteristicUuidFf02);
    public static UUID uuidFf10 = UUID.fromString(BatteryUuids.serviceUuidFf10);
    public static UUID uuidFf11 = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
    public static UUID uuidFf12 = UUID.fromString(BatteryUuids.characteristicUuidFf12);
}
