/*
 * Builds a map of SIM, network and device fields, fetches the public IP on a background thread,
 * and delivers the map to the listener as a Base64-encoded JSON string. The caller's identifiers
 * and the values read by PhoneStateHelper go in first. The IP result is added inside the fetch
 * callback, so the listener is invoked from the fetch thread. The singleton reuses one map across
 * calls, so keys from an earlier call remain until they are overwritten.
 */
package com.cmcm.country.info;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class LocalInfoCollector {
    private final String tag="LocalInfo";
    private static LocalInfoCollector instance;
    Map<String,Object> params=new HashMap<>();

    private LocalInfoCollector() {
    }

    public static LocalInfoCollector getInstance() {
        if (instance == null)
            instance = new LocalInfoCollector();
        return instance;
    }

    public void collectInfo(Context context, String wifiMac, String btMac, String deviceSn,
                                   String hostUid, String appId, final LocalCodeListener listener){
        PhoneStateHelper helper = new PhoneStateHelper();
        // ICCIDs of the active SIMs, joined by commas when there are several.
        String iccid = helper.getSimInfo(context).getSubscriberId();
        // The network type as text: "-1" for unknown, "0" for mobile, "1" for Wi-Fi.
        String netType = helper.getNetworkType(context) + "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String host_roaming = (telephonyManager != null && telephonyManager.isNetworkRoaming()) ? "1" : "0";
        String sim_carrier;

        // Each getSimInfo call reads the SIM data again. The second carrier is appended after a
        // comma only when it is present, so carriers A and B give "A,B".
        if(TextUtils.isEmpty(helper.getSimInfo(context).getSimCarrier2())){
            sim_carrier= helper.getSimInfo(context).getSimCarrier();
        }else{
            sim_carrier= helper.getSimInfo(context).getSimCarrier()+","+helper.getSimInfo(context).getSimCarrier2();
        }
        params.put("sim_carrier",sim_carrier);
        params.put("sim_iccid",iccid);
        params.put("device_mac",wifiMac);
        params.put("device_bt_mac",btMac);
        params.put("net_type",netType);
        params.put("device_sn",deviceSn);
        params.put("system","0");
        params.put("host_uid",hostUid);
        params.put("host_mac","");
        params.put("app_id",appId);
        params.put("host_carrier_name","");
        params.put("host_roaming",host_roaming);
        params.put("iccid","");
        params.put("app_type","0");
        params.put("host_carrier","");
        params.put("host_latitude","");
        params.put("host_longitude ","");
        IpFetcher ipFetcher=new IpFetcher();
        ipFetcher.fetch(new IpFetcher.IpCallback() {
            @Override
            public void onSuccess(String ipResult) {
                // ip_version is set only on success; a failed fetch stores its message under ip,
                // and both paths report through onSuccess.
                params.put("ip_version","sohu");
                params.put("ip",ipResult);

                String json = JSON.toJSONString(params);
                Log.d(tag,json);
                // Base64.DEFAULT inserts line breaks into the output, so the string passed to the
                // listener can contain newlines.
                String base64 = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
                Log.d(tag,base64);
                listener.onSuccess(base64);
            }

            @Override
            public void onFailure(int failureCode, String failureMessages) {
                params.put("ip",failureMessages);

                String json = JSON.toJSONString(params);
                Log.d(tag,json);
                String base64 = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
                Log.d(tag,base64);
                listener.onSuccess(base64);
            }
        });

    }

}
