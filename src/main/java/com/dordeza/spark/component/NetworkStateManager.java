/*
 * One eagerly created instance holds both connection flags for the whole app. Because the flags
 * are volatile, a flag written on one thread is seen at once by readers on other threads.
 */
package com.dordeza.spark.component;

/**
 * Whether mobile data and Wi-Fi are connected, as NetWorkStateReceiver last found them.
 */
public class NetworkStateManager {

    private static final NetworkStateManager instance = new NetworkStateManager();

    private volatile boolean mobileConnected;
    private volatile boolean wifiConnected;

    public static NetworkStateManager getInstance() {
        return instance;
    }

    public void setMobileConnected(boolean mobileConnected) {
        this.mobileConnected = mobileConnected;
    }

    public void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }
}
