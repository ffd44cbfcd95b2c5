/*
 * Application base that sets up app-wide services once per process and turns system broadcasts
 * into hooks that subclasses can override. onCreate sets up logging and HTTP timeouts before
 * initApp, so the app's own set-up can already log and make requests. A lifecycle tracker counts
 * started screens to report moves between foreground and background, and it keeps ActivityStack in
 * step with created and destroyed screens. Subclasses switch features on through the
 * is...ListenerEnabled hooks and react through the on... hooks.
 */
package com.welnonix.lib_base.base;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;

import com.welnonix.lib_base.log.LogConfig;
import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.network.NetworkMonitor;
import com.welnonix.lib_base.retrofit.RetrofitConfig;
import com.welnonix.lib_base.utils.ActivityStack;

/**
 * Base of the app's Application. onCreate sets up the log and the HTTP timeouts from the hooks,
 * runs initApp, then registers the listeners that the is...ListenerEnabled hooks ask for and
 * tracks whether any screen is started (onForegroundChanged).
 */
public abstract class BaseApplication extends Application {

    /**
     * The application, set first thing in onCreate.
     */
    public static Context context;

    /**
     * Number of activities between onStart and onStop. It is changed only by lifecycle callbacks,
     * which run on the main thread.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Logger.init(createLogConfig());
        // The timeouts are pushed into RetrofitConfig before initApp, so clients built during
        // initApp use them. The default getters return RetrofitConfig's own values, so nothing
        // changes unless a subclass overrides them.
        RetrofitConfig.setConnectTimeout(getConnectTimeout());
        RetrofitConfig.setReadTimeout(getReadTimeout());
        RetrofitConfig.setWriteTimeout(getWriteTimeout());
        // initApp runs before any receiver is registered, so no hook fires during the app's own
        // set-up.
        initApp();
        registerActivityLifecycleCallbacks(new LifecycleTracker());
        // Each is...ListenerEnabled hook is read once here; changing its answer later has no
        // effect.
        if (isNetworkListenerEnabled()) {
            // The receivers are registered on the application context, and this class keeps no
            // handle for unregistering them, so they last as long as the process.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // The hook receives two flags rather than the intent, so it cannot tell which
                    // change fired.
                    onNetworkChanged(NetworkMonitor.isConnected(c, ConnectivityManager.TYPE_MOBILE),
                            NetworkMonitor.isConnected(c, ConnectivityManager.TYPE_WIFI));
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (isBluetoothListenerEnabled()) {
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // BluetoothAdapter.ERROR is the fallback used when the broadcast carries no
                    // state extra.
                    onBluetoothStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                }
            }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        if (isScreenListenerEnabled()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            // USER_PRESENT fires after unlock, not when the screen turns on, so a lit screen that
            // is still locked reports nothing.
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // Any action other than SCREEN_OFF in this filter is USER_PRESENT, which maps
                    // to false.
                    onScreenLockChanged(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()));
                }
            }, filter);
        }
    }

    /**
     * The app's own set-up, run once from onCreate.
     */
    protected abstract void initApp();

    /**
     * The log settings; null leaves the log to logcat.
     */
    protected LogConfig createLogConfig() {
        return null;
    }

    /**
     * HTTP timeouts in seconds, for the clients that XRetrofit builds.
     */
    protected int getConnectTimeout() {
        return RetrofitConfig.getConnectTimeout();
    }

    protected int getReadTimeout() {
        return RetrofitConfig.getReadTimeout();
    }

    protected int getWriteTimeout() {
        return RetrofitConfig.getWriteTimeout();
    }

    /**
     * Raw resource of the app's notice sound; 0 for none.
     */
    protected int getSoundRes() {
        return 0;
    }

    protected boolean isNetworkListenerEnabled() {
        return false;
    }

    protected boolean isBluetoothListenerEnabled() {
        return false;
    }

    protected boolean isScreenListenerEnabled() {
        return false;
    }

    /**
     * On each connectivity broadcast: whether the active network is mobile, or Wi-Fi.
     */
    protected void onNetworkChanged(boolean isMobileConn, boolean isWifiConn) {
    }

    /**
     * On each Bluetooth adapter state broadcast, with BluetoothAdapter's STATE_ value.
     */
    protected void onBluetoothStateChanged(int status) {
    }

    /**
     * True when the screen goes off, false when the user unlocks it.
     */
    protected void onScreenLockChanged(boolean isLocked) {
    }

    /**
     * True when the last started screen stops, false when the first one starts.
     */
    protected void onForegroundChanged(boolean isBackground) {
    }

    public boolean getNetworkState() {
        return NetworkMonitor.isNetworkAvailable(this);
    }

    /**
     * Root of the shared storage, where the app keeps its folder.
     */
    public String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private class LifecycleTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Every created activity goes onto ActivityStack and comes off only when it is
            // destroyed.
            ActivityStack.getInstance().add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment compares the old value, so only the 0 to 1 step reports
            // foreground. Example: A starts (0 to 1, reports false), B starts (1 to 2), A stops (2
            // to 1), B stops (1 to 0, reports true).
            if (startedActivities++ == 0) {
                onForegroundChanged(false);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The pre-decrement compares the new value. When a rotation recreates the only screen,
            // it stops before its replacement starts, so the change reports background and then
            // foreground.
            if (--startedActivities == 0) {
                onForegroundChanged(true);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStack.getInstance().remove(activity);
        }
    }
}
