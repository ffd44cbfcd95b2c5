/*
 * Public entry point that passes device identifiers and the listener to the shared
 * LocalInfoCollector, which replies asynchronously with a Base64-encoded JSON string.
 */
package com.cmcm.country.info;

import android.content.Context;

/**
 * 收集设备、SIM卡及网络信息，以Base64编码的JSON回调给listener
 */

public class Cmcm {
    public static void getLocationCode(final Context context, final String wifiMac, final String btMac, final String deviceSn,
                                       final String hostUid, final String appId, final LocalCodeListener listener) {
        LocalInfoCollector.getInstance().collectInfo(context,wifiMac,btMac,deviceSn,hostUid,appId,listener);
    }
}
