/*
 * Gives tests the app-process lifecycle. reset empties each listed singleton's static instance
 * field, the EventBus default instance and BleManager's mirrors map. start resets and then lets
 * Robolectric create the Application. restart resets and runs onCreate again on the existing
 * Application, so data stored by earlier steps is still there. activated, scanScreen and connect
 * set up later steps: a saved SNArea row, a running BluetoothLeService whose scanner connects on
 * ready, and an advertising device.
 */
package com.garsalia.translator;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.garsalia.ble.command.AudioSender;
import com.garsalia.ble.command.BleCommandDispatcher;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.ble.command.BleScanner;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.ble.receive.BleReceiveManager;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.commond.DownloadManager;
import com.garsalia.commond.LanguageInfo;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.SNArea;
import com.garsalia.server.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.device.TranslatorDevice;

/**
 * Starts of the app process inside a test. Robolectric builds a new Application (and a new data
 * folder) for each test but keeps static fields, so the app's singletons would still hold the last
 * test's context and state. Test classes using these run with @LazyApplication(ON), so that the
 * Application is created after the singletons are emptied, and call reset() after each test.
 */
public final class AppLaunch {

    /**
     * Each class listed must declare a static field named exactly instance, or reset throws. The
     * Bluetooth DownloadManager is named in full to keep it apart from the commond one.
     */
    private static final Class<?>[] SINGLETONS = {PrefsManager.class, UserConfigComponent.class,
            AppConfigComponent.class, AreaCacheManager.class, LanguageInfo.class, DeviceComponent.class,
            BleConnectManager.class, BleReceiveManager.class, AudioSender.class, CommandSender.class,
            BleCommandDispatcher.class, BleScanner.class, com.garsalia.ble.command.download.DownloadManager.class,
            DownloadManager.class};

    private AppLaunch() {
    }

    /**
     * Empties the app's singletons, as at a new process start.
     */
    public static void reset() {
        try {
            for (Class<?> type : SINGLETONS) {
                // getDeclaredField looks only at the class itself, so the field has to be declared
                // there and not inherited.
                java.lang.reflect.Field field = type.getDeclaredField("instance");
                // Lets the write go through even if the field is not public.
                field.setAccessible(true);
                // A null receiver writes the static field, so the next getInstance builds a fresh
                // object.
                field.set(null, null);
            }
            // screens of the last test stay registered on the bus and would answer this test's events
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // With the default bus cleared, the next EventBus.getDefault creates a new bus with no
            // subscribers.
            bus.set(null, null);
            // a screen of the last test may have connected its device again while it closed: a new process has no link
            java.lang.reflect.Field mirrors = com.dordeza.lib_ble.baseble.BleManager.class.getDeclaredField("mirrors");
            mirrors.setAccessible(true);
            ((java.util.Map<?, ?>) mirrors.get(com.dordeza.lib_ble.baseble.BleManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving old state
            // behind.
            throw new AssertionError(e);
        }
    }

    /**
     * The first start: creates the Application, which runs MyApplication.onCreate.
     */
    public static MyApplication start() {
        reset();
        // With lazy loading on, this call creates the Application after the reset, so onCreate
        // fills the emptied singletons.
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The device with this SN passed the activation check before, as ChinaLimitChecker keeps a pass: the tests of
     * the jobs behind the check begin here, since the activation stand-in refuses.
     */
    public static void activated(String sn) {
        // The row is saved to the database, so later lookups by this serial find it.
        SNArea area = new SNArea();
        area.setSn(sn);
        area.setChinaStatus(1);
        area.save();
    }

    /**
     * The scan screen's part: the Bluetooth service runs, the scanner connects the device it finds ready, and the
     * device advertises.
     */
    public static ServiceController<BluetoothLeService> connect(TranslatorDevice device) {
        // The service and the scanner listener are in place before the device advertises.
        ServiceController<BluetoothLeService> service = scanScreen();
        BluetoothLeService.stopBleConnect();
        device.advertise(-50);
        return service;
    }

    /** The scan screen's listening: the Bluetooth service runs and the scanner connects the device it finds ready. */
    public static ServiceController<BluetoothLeService> scanScreen() {
        // The shadow Bluetooth adapter is switched on before the service is created.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // create runs only the service's onCreate; the service is not started or bound.
        ServiceController<BluetoothLeService> service = Robolectric.buildService(BluetoothLeService.class).create();
        BleScanner.getInstance().setListener(new BleScanner.ScanListener() {
            @Override
            public void onConnectReady(BluetoothLeDevice bluetoothDevice) {
                // A device that reports ready is connected straight away, as the scan screen would
                // do.
                BleConnectManager.getInstance().connect(bluetoothDevice);
            }

            @Override
            public void onScanFailed() {
            }

            @Override
            public void onDeviceSwitched() {
            }
        });
        return service;
    }

    /**
     * The next start, on what the last one stored.
     */
    public static MyApplication restart() {
        reset();
        // This is the same Application the earlier start created, so its files and database carry
        // over.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Runs onCreate again on the emptied singletons, as at a second process start.
        app.onCreate();
        return app;
    }
}
