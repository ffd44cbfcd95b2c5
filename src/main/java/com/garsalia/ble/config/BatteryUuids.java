/*
 * Shared, mutable BLE settings: service and characteristic UUID strings, a table of UUID names,
 * and the group and frame sizes used for chunked transfers. setGroupConfig rewrites the sizes and
 * derives groupLength from them. BleUuids parses several of these strings when it loads.
 */
package com.garsalia.ble.config;

import com.dordeza.lib_ble.baseble.utils.UuidUtil;

import java.util.HashMap;
import java.util.UUID;

public class BatteryUuids {
    /**
     * The defaults agree with setGroupConfig(360, 20), which also yields a groupLength of 19.
     */
    public static int groupByteSize = 360;
    public static int frameSize = 20;
    public static int groupLength = 19;
    public static byte maskByteD = (byte) 0xff;
    public static byte maskByteE = (byte) 0xff;
    public static byte maskByteF = (byte) 0xe0;

    public static String serviceUuid1803 = "00001803-0000-1000-8000-00805f9b34fb";
    public static String serviceUuidFf00 = "0000ff00-0000-1000-8000-00805f9b34fb";
    public static String serviceUuidFf10 = "0000ff10-0000-1000-8000-00805f9b34fb";

    public static String characteristicUuidFf02 = "0000ff02-0000-1000-8000-00805f9b34fb";
    public static String characteristicUuidFf12 = "0000ff12-0000-1000-8000-00805f9b34fb";

    private static HashMap<String, String> serviceNames = new HashMap<>();
    public static String heartRateMeasurementUuid = "00002a37-0000-1000-8000-00805f9b34fb";
    public static String cccdUuid = "00002902-0000-1000-8000-00805f9b34fb";
    public static UUID batteryServiceUuid = UuidUtil.fromShortUuid("180F");
    public static UUID batteryLevelUuid = UuidUtil.fromShortUuid("2A19");

    static {
        serviceNames.put("00001800-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
        serviceNames.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
        serviceNames.put(heartRateMeasurementUuid, "Heart Rate Measurement");
        serviceNames.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
    }

    public static void setGroupConfig(int groupByteSizeP, int frameSizeP) {
        groupByteSize = groupByteSizeP;
        frameSize = frameSizeP;
        // groupLength is groupByteSize divided by frameSize - 1, rounded up, so each frame is
        // counted as carrying one byte less than frameSize. For example, 360 / 19 is 18 remainder
        // 18, giving 19. A frameSize of 1 divides by zero and throws ArithmeticException.
        groupLength = groupByteSize / (frameSize - 1);
        if (groupByteSize % (frameSize - 1) > 0)
            groupLength++;

        System.out.println("GROUPBYTESIZE :" + groupByteSize);
        System.out.println("FRAME_SIZE :" + frameSize);
        System.out.println("GROUPLEN :" + groupLength);
    }

}
