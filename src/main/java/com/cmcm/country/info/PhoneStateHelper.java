/*
 * Reads SIM and network details from the Android telephony and connectivity services into a
 * CellularBean. On Android 7.0 and later, getSimInfo reads every active subscription and also
 * records the ICCID of the default data SIM. From 5.1 up to 7.0 it reads the subscriptions without
 * the default ICCID and then fills any empty field from TelephonyManager; below 5.1 only
 * TelephonyManager is used. Each call also registers a service-state listener that updates the
 * roaming flag on the bean later and asynchronously.
 */
package com.cmcm.country.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class PhoneStateHelper {
    /**
     * Codes returned by getNetworkType.
     */
    public static int TYPE_UNKNOWN = -1;
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 0;
    /**
     * Replaced by each successful readSimInfo call; the roaming listener writes into whichever
     * bean is current when the service state changes.
     */
    private CellularBean simInfo = new CellularBean();
    private final String tag = "PhoneState";

    /**
     * Falls back to 0 below Android 7.0; getSimInfo calls this only on 7.0 and later.
     */
    private int getDefaultSubId() {
        int subID = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            subID = SubscriptionManager.getDefaultDataSubscriptionId();
        }
        return subID;
    }

    /**
     * subID 为 -1000 时不记录默认数据卡的ICCID
     */
    @SuppressLint("MissingPermission")
    private CellularBean readSimInfo(final Context context, final int subID) {
        CellularBean simInfoTmp = new CellularBean();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            final List activeSubscriptionInfoList = manager.getActiveSubscriptionInfoList();

            String simOperatorName = "";
            String subscriberId = "";
            /**
             * 获取默认数据SIM卡ICCID
             */
            if (activeSubscriptionInfoList != null && activeSubscriptionInfoList.size() > 0) {
                Iterator iterable = activeSubscriptionInfoList.iterator();
                while (iterable.hasNext()) {
                    SubscriptionInfo subscriptionInfo = (SubscriptionInfo) iterable.next();
                    if (subID != -1000 && subID == subscriptionInfo.getSubscriptionId()) {
                        simInfoTmp.setDefaultIccid(subscriptionInfo.getIccId());
                    }
                    String num2 = subscriptionInfo.getMnc() + "";
                    // An MNC below 10 gets a leading zero, so MCC 234 with MNC 5 gives "23405",
                    // while MNC 15 gives "23415".
                    if (subscriptionInfo.getMnc() / 10 == 0) {
                        num2 = "0" + subscriptionInfo.getMnc();
                    }
                    String simOperatorTmp = subscriptionInfo.getMcc() + "" + num2;
                    if (TextUtils.isEmpty(simOperatorName))
                        simOperatorName = simOperatorTmp;
                    else
                        simOperatorName += "," + simOperatorTmp;

                    if (TextUtils.isEmpty(subscriberId))
                        subscriberId = subscriptionInfo.getIccId();
                    else
                        subscriberId += "," + subscriptionInfo.getIccId();

                }
            }
            simInfoTmp.setSimCarrier(simOperatorName);
            simInfoTmp.setSubscriberId(subscriberId);
        }
        return simInfoTmp;
    }

    /**
     * 获取网络状态
     */
    public int getNetworkType(final Context context) {
        // A null context returns -1, the same value as unknown. No active network also gives
        // TYPE_UNKNOWN, and so does any type other than Wi-Fi or mobile, such as Ethernet.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null)
                return TYPE_UNKNOWN;
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            if (type == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
            return TYPE_UNKNOWN;
        }
        return -1;
    }

    @SuppressLint("MissingPermission")
    public CellularBean getSimInfo(Context context) {
        // If the telephony service cannot be obtained, manager stays null, which disables every
        // TelephonyManager fallback and the roaming listener below.
        TelephonyManager manager = null;
        try {
            manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// Android 7.0 以上读取默认数据卡的ICCID
            try {
                // If reading throws, the previous bean is kept.
                simInfo = readSimInfo(context, getDefaultSubId());
            } catch (Exception e) {
                Log.d("PhoneState", "ver n ++ exception:" + e.getMessage());
            }
        } else {
            /**
             * 多卡ICCID以“,“分割，读取不到时使用TelephonyManager的值
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    simInfo = readSimInfo(context, -1000);
                } catch (Exception e) {
                    Log.d("PhoneState", "ver LOLLIPOP_MR1 exception:" + e.getMessage());
                }
            }

            // The fallbacks fill only empty fields, so on these versions data read from
            // subscriptions takes precedence over TelephonyManager.
            if (TextUtils.isEmpty(simInfo.getSubscriberId())) {
                if (manager != null)
                    try {
                        simInfo.setSubscriberId(manager.getSimSerialNumber());
                    } catch (Exception e) {
                        Log.d("PhoneState", "ver LOLLIPOP_MR1-- exception:" + e.getMessage());
                    }
            }
            /**
             * 获取运营商信息
             */
            if (TextUtils.isEmpty(simInfo.getSimCarrier())) {
                if (manager != null)
                    try {
                        simInfo.setSimCarrier(manager.getSimOperator());
                    } catch (Exception e) {
                        Log.d("PhoneState", "common-- exception:" + e.getMessage());
                    }
            }

            /**
             * 获取默认数据开关的ICCID
             */
            if (TextUtils.isEmpty(simInfo.getDefaultIccid())) {
                if (manager != null)
                    try {
                        simInfo.setDefaultIccid(manager.getSimSerialNumber());
                    } catch (Exception e) {
                        Log.d("PhoneState", "common++ exception:" + e.getMessage());
                    }
            }
        }

        /**
         * 获取漫游状态
         */
        try {
            // The roaming flag is not known when this method returns; it is set later, when the
            // service-state callback fires, so reading isRemoting right away returns the previous
            // or default value.
            PhoneStateListener listener = new PhoneStateListener() {

                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    super.onServiceStateChanged(serviceState);
                    simInfo.setRemoting(serviceState.getRoaming());
                }
            };
            if (manager != null)
                manager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
        } catch (Exception e) {
            Log.d("PhoneState", "remoting exception:" + e.getMessage());
        }


        return simInfo;
    }


}
