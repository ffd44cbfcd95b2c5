/*
 * Asks ConnectivityManager for the active network on every call and holds no state; -1 stands for
 * any network type.
 */
package com.welnonix.lib_base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the system reports it.
 */
public class NetworkMonitor {

    /**
     * True while the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context, -1);
    }

    /**
     * True while the active network is connected and, unless type is -1, of that
     * ConnectivityManager type.
     */
    public static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and so false. Example: with Wi-Fi active, TYPE_WIFI gives
        // true and TYPE_MOBILE gives false.
        return info != null && info.isConnected() && (type == -1 || info.getType() == type);
    }
}
