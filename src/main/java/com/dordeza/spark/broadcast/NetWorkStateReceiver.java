/*
 * Recomputes the mobile and Wi-Fi connected flags on NetworkStateManager for each broadcast, then
 * posts a NetworkChangedEvent. Both flags are cleared first. Below API 21 it queries the Wi-Fi and
 * mobile NetworkInfo by type. From API 21 it walks every network returned by getAllNetworks and
 * sets the flag for each mobile or Wi-Fi entry.
 */
package com.dordeza.spark.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.welnonix.lib_base.log.Logger;
import com.dordeza.spark.component.NetworkStateManager;
import com.dordeza.spark.event.Events;

import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;

public class NetWorkStateReceiver extends BroadcastReceiver {
    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(NetWorkStateReceiver.class.getName());

    @Override
    public void onReceive(Context context, Intent intent) {
        //初始化标志位，网络已经断开
        NetworkStateManager.getInstance().setMobileConnected(false);
        // Clearing both flags first means a type that the API 21+ loop never meets stays false,
        // for example mobile on a device with only Wi-Fi.
        NetworkStateManager.getInstance().setWifiConnected(false);
        logger.log(Level.WARNING, "网络状态发生变化");
        //检测API是不是小于21
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            //获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取ConnectivityManager对象对应的NetworkInfo对象
            //获取WIFI连接的信息
            NetworkInfo wifiNetworkInfo = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //获取移动数据连接的信息
            NetworkInfo dataNetworkInfo = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // The four branches cover every combination of the two isConnected results and set
            // both flags explicitly. For example, Wi-Fi connected with mobile down takes the
            // second branch: mobile false, wifi true.
            if (wifiNetworkInfo.isConnected() && dataNetworkInfo.isConnected()) {
                //记录网络已经连接的标志位
                NetworkStateManager.getInstance().setMobileConnected(true);
                NetworkStateManager.getInstance().setWifiConnected(true);
                Logger.log("network: WIFI已连接,移动数据已连接");
            } else if (wifiNetworkInfo.isConnected() && !dataNetworkInfo.isConnected()) {
                NetworkStateManager.getInstance().setMobileConnected(false);
                NetworkStateManager.getInstance().setWifiConnected(true);
                Logger.log("network: WIFI已连接,移动数据已断开");
            } else if (!wifiNetworkInfo.isConnected() && dataNetworkInfo.isConnected()) {
                NetworkStateManager.getInstance().setMobileConnected(true);
                NetworkStateManager.getInstance().setWifiConnected(false);
                Logger.log("network: WIFI已断开,移动数据已连接");
            } else {
                NetworkStateManager.getInstance().setMobileConnected(false);
                NetworkStateManager.getInstance().setWifiConnected(false);
                Logger.log("network: WIFI已断开,移动数据已断开");
            }
        } else {
            //API 21 及以上
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            assert connectivityManager != null;
            // Several networks of one type can be listed, and each later entry overwrites the flag
            // from an earlier one. The last mobile or Wi-Fi entry therefore decides: a
            // disconnected Wi-Fi listed after a connected one leaves wifiConnected false.
            Network[] networks = connectivityManager.getAllNetworks();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < networks.length; i++) {
                //获取ConnectivityManager对象对应的NetworkInfo对象
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                // Networks whose info is null are skipped and add neither a flag nor log text.
                if (networkInfo != null) {
                    // Entries are appended with no separator, so the log runs them together, as in
                    // "WIFI connect is trueMOBILE connect is false".
                    sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //初始化标志位
                        NetworkStateManager.getInstance().setMobileConnected(networkInfo.isConnected());
                    } else if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                        NetworkStateManager.getInstance().setWifiConnected(networkInfo.isConnected());
                    }
                    int type = networkInfo.getType();
                }
            }
            Logger.log("network: " + sb.toString());
        }
        // Posted after the flags are set on both API paths, so subscribers reading
        // NetworkStateManager see the new values.
        EventBus.getDefault().post(new Events.NetworkChangedEvent());
    }
}
