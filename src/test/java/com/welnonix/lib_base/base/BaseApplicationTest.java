/*
 * Runs HookApp as the test application, so BaseApplication's setup, its broadcast listeners and
 * its activity-lifecycle tracking all report to one list. Each broadcast is sent and then the main
 * looper is idled, so its receiver finishes before the next send. Two activities are started and
 * stopped to drive the foreground hook. The expected list fixes both the order of the hooks and
 * the values passed to them.
 */
package com.welnonix.lib_base.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.welnonix.lib_base.retrofit.RetrofitConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.HookApp.class)
public class BaseApplicationTest {

    public static class HookApp extends BaseApplication {
        /**
         * Filled from the moment the application is created, so the initApp entry comes first.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void initApp() {
            // Reading RetrofitConfig here proves that the value of 7 from getConnectTimeout was
            // applied before initApp runs.
            calls.add("initApp connect " + RetrofitConfig.getConnectTimeout());
        }

        @Override
        protected int getConnectTimeout() {
            return 7;
        }

        /**
         * All three listeners return true so that each broadcast below reaches its hook.
         */
        @Override
        protected boolean isNetworkListenerEnabled() {
            return true;
        }

        @Override
        protected boolean isBluetoothListenerEnabled() {
            return true;
        }

        @Override
        protected boolean isScreenListenerEnabled() {
            return true;
        }

        @Override
        protected void onNetworkChanged(boolean isMobileConn, boolean isWifiConn) {
            calls.add("network mobile " + isMobileConn + " wifi " + isWifiConn);
        }

        @Override
        protected void onBluetoothStateChanged(int status) {
            calls.add("bluetooth " + status);
        }

        @Override
        protected void onScreenLockChanged(boolean isLocked) {
            calls.add("locked " + isLocked);
        }

        @Override
        protected void onForegroundChanged(boolean isBackground) {
            calls.add("background " + isBackground);
        }
    }

    private void send(HookApp app, Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper runs the receiver right away, which keeps the entries in the
        // order they were sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listenersAndForegroundTrackingCallTheHooks() {
        HookApp app = (HookApp) RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network as the active one makes the connectivity broadcast report
        // mobile false and wifi true.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        send(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // STATE_OFF is the platform constant 10, which is the number the hook records.
        send(app, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        send(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // SCREEN_OFF reports locked true, and USER_PRESENT reports locked false.
        send(app, new Intent(Intent.ACTION_USER_PRESENT));
        // Only the first start reports background false and only the last stop reports background
        // true, so the second activity's start and the first one's stop add nothing.
        ActivityController<android.app.Activity> first = Robolectric.buildActivity(android.app.Activity.class).create().start();
        ActivityController<android.app.Activity> second = Robolectric.buildActivity(android.app.Activity.class).create().start();
        first.stop();
        second.stop();
        assertEquals("[initApp connect 7, network mobile false wifi true, bluetooth 10, locked true, locked false,"
                + " background false, background true]", app.calls.toString());
    }
}
