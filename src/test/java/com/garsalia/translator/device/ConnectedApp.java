/*
 * Builds the state that the device tests start from: the app started, the device's SN activated
 * and known to the server, a login without phone or code saved, and a TranslatorDevice connected
 * through BluetoothLeService and stored as the bound device. The constructor has to run in that
 * order, and close() undoes it: it disconnects, destroys the service, drops the EventBus default
 * instance and resets the app. The static helpers start the screen the app asked for, find a
 * dialog by a view id and the activity that owns it, and poll the main looper until a condition
 * holds. Unlike the buy tests' waitFor, this one fails when it times out.
 */
package com.garsalia.translator.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsalia.bean.LoginResult;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.server.BluetoothLeService;
import com.garsalia.translator.AppLaunch;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.MainAct;
import com.garsalia.translator.contract.LoginContract;
import com.garsalia.translator.network.LoginService;
import com.dordeza.lib_ble.baseble.BleManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.device.TranslatorDevice;

/**
 * The app as it stands when the drawer opens: a guest logged in against the back-end stand-in, and the device
 * stand-in found by the scan screen's scanner, connected and bound (as BleDeviceTest connects it).
 */
final class ConnectedApp {

    /** The SN the device stand-in reports: maker ZY, project T010000, as FirmwarePresenter reads it. */
    static final String SN = "ZYT0100000000000001";
    /**
     * Counts devices so that each one gets its own address.
     */
    private static int devices;

    /**
     * Tests reach through this field to the files the device received, its range and its link.
     */
    final TranslatorDevice device;
    MainAct main;
    /**
     * Kept so that close() can destroy the service that connect started.
     */
    private final ServiceController<BluetoothLeService> service;

    /**
     * The order matters: the server must know the SN before it is activated, and the login must be
     * saved before the device connects and is bound.
     */
    ConnectedApp(BackendServer server) throws ReflectiveOperationException {
        AppLaunch.start();
        // a device the back end knows, that passed the activation check before
        server.devices.put(SN, new BackendServer.Device("zh-cn", 0));
        AppLaunch.activated(SN);
        LoginResult[] login = new LoginResult[1];
        // No phone or code, with login type 10.
        new LoginService().login(null, null, 10, "zh-cn", new LoginContract.LoginModel.LoginCallback() {
            @Override
            public void onLoginResult(LoginResult result) {
                login[0] = result;
            }

            @Override
            public void onLoginError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        waitFor(() -> login[0] != null);
        UserConfigComponent.getInstance().saveLogin(login[0]);

        // BleManager keeps each address's connection from test to test: every test has a device of its own
        device = new TranslatorDevice(String.format("C0:00:00:00:00:%02X", ++devices), "TD-01", 80);
        device.setSerialNumber(SN);
        service = AppLaunch.connect(device);
        // Binding before the connection is up would record a device that is not connected.
        waitFor(() -> DeviceComponent.getInstance().isConnected());
        // as the scan screen keeps the bound device
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.BindDeviceInfo, device.getDevice().getAddress());
    }

    /** The main screen as the scan screen opens it once the device is bound. */
    MainAct startMain() {
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        // 300 ms of looper time lets the main screen's delayed start-up work, such as its release
        // check, run before the test goes on.
        idle(300);
        return main;
    }

    /** Taps the drawer's row of this title and starts the screen it opens. */
    <T extends Activity> T fromDrawer(int title, Class<T> type) {
        // Rows are matched by their title text, not by position, so a change in drawer order does
        // not break the tests.
        RecyclerView rows = main.findViewById(R.id.act_main_draw_heard_ry);
        String text = main.getString(title);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.view_left_tv_one);
            if (text.contentEquals(row.getText())) {
                rows.getChildAt(i).performClick();
                // The tap only asks for the screen; next() checks that it was the expected one and
                // then builds it.
                return next(type);
            }
        }
        throw new AssertionError("no drawer row " + text);
    }

    /** Starts the screen that the app asked for last, with the intent it sent. */
    static <T extends Activity> T next(Class<T> type) {
        // Built with the app's own intent, so the screen sees the extras it was sent.
        T activity = Robolectric.buildActivity(type, nextIntent(type)).setup().get();
        idle(0);
        return activity;
    }

    /** The intent of the screen that the app asks for next, once it does. */
    static Intent nextIntent(Class<? extends Activity> type) {
        ShadowApplication started = shadowOf((Application) RuntimeEnvironment.getApplication());
        // Peeking first leaves the intent in the queue until it is there to take.
        waitFor(() -> started.peekNextStartedActivity() != null);
        Intent intent = started.getNextStartedActivity();
        // Any other screen started first is a failure, not skipped.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        return intent;
    }

    /** The dialog of this screen that shows a view of this id, once one shows: older screens may still answer. */
    static Dialog dialog(Activity owner, int id) {
        // Dialogs from screens that are still alive may also be showing, hence the check against
        // the owner.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Context context = dialog.getContext();
                // A dialog's context may wrap the activity, for example in a theme wrapper, so
                // wrappers are unwrapped until the owner is reached or none is left.
                while (context != owner && context instanceof ContextWrapper wrapper) {
                    context = wrapper.getBaseContext();
                }
                // When several dialogs match, the one shown last wins.
                if (context == owner && dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    void close() {
        // Both managers are disconnected before the service is destroyed. idle(0) then runs the
        // callbacks that the disconnect posts.
        BleConnectManager.getInstance().disconnect();
        BleManager.getInstance().disconnect();
        service.destroy();
        idle(0);
        // the screens of this test stay registered: the next test starts with an empty bus
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Resets the app last, after the bus it may still post to has been dropped.
        AppLaunch.reset();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds: network answers come from other threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before the deadline, so a condition that already holds returns
        // at once even near the end.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Fails the test instead of letting the caller's assertions run against a screen
                // that never updated.
                throw new AssertionError("timed out");
            }
            idle(16); // a frame: the lists lay out changed rows
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever was posted at the moment the condition became true.
        idle(0);
    }
}
