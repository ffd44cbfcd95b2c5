/*
 * Starts the app with AppLaunch, stores a bind code and opens the scan screen's
 * BluetoothLeService, then lets a TranslatorDevice advertise so the app scans, connects and binds
 * to it. Results reach the test by two routes into one shared events list: EventBus events go to
 * the Screen subscriber, and the BleDataStatusListener records receive-session steps and collects
 * the audio bytes in heard. Work posted to the main looper runs only when idle advances its clock,
 * so each step is followed by idle before asserting. tearDown disconnects on both BLE layers,
 * destroys the service and resets the app.
 */
package com.garsalia.ble;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.garsalia.bean.RecordTime;
import com.garsalia.ble.command.AudioSender;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.ble.command.download.DownloadManager;
import com.garsalia.ble.config.EBleConnectionStatus;
import com.garsalia.ble.receive.BleReceiveManager;
import com.garsalia.ble.receive.SendSession;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.enums.EAIError;
import com.garsalia.event.BleEvents.ConnectionStatusEvent;
import com.garsalia.event.UpgradeEvent;
import com.garsalia.server.BluetoothLeService;
import com.garsalia.translator.AppLaunch;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.dordeza.lib_ble.baseble.BleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import standin.device.TranslatorDevice;

/**
 * The app's BLE layer as the app joins it (BluetoothLeService, BleScanner, BleConnectManager, BleReceiveManager,
 * AudioSender, CommandSession) against the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BleDeviceTest {

    /**
     * 32 hex digits; after binding, the device's stored code is expected to equal it when encoded
     * as hex.
     */
    private static final String BIND_CODE = "00112233445566778899aabbccddeeff";
    private static int devices;

    /**
     * Assertions compare the whole list, so both the order and the count of events matter.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The data of every package handed to the listener, appended in the order received.
     */
    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    private ServiceController<BluetoothLeService> service;
    private TranslatorDevice device;

    /** What the screens hear: connection states and the upgrade's progress and result. */
    public class Screen {
        /**
         * Main-thread delivery, so these entries appear only once the main looper is idled.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(ConnectionStatusEvent event) {
            events.add(event.getStatus().name());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(UpgradeEvent.Step step) {
            // as DevUpdateAct hands each step to the session
            BleConnectManager.getInstance().getCommandSession().handleStep(step);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(UpgradeEvent.UpgradeProgressEvent event) {
            events.add("progress " + event.getProgress());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(UpgradeEvent.ResultEvent event) {
            events.add("upgrade " + event.isSuccess());
        }
    }

    private final Screen screen = new Screen();

    /** The main screen's BleDataStatusListener. */
    private final BleReceiveManager.BleDataStatusListener listener = new BleReceiveManager.BleDataStatusListener() {
        @Override
        public void onReceiveStart() {
            events.add("start");
        }

        @Override
        public void onRecordTimeUpdated(RecordTime timeRecord) {
        }

        @Override
        public void onSessionCancelled() {
            events.add("cancelled");
        }

        @Override
        public void onPackageData(int currentIndex, byte[] currentData, boolean isLastPackage) {
            // Recorded as package and its index, with last added for the final package.
            events.add("package " + currentIndex + (isLastPackage ? " last" : ""));
            heard.write(currentData, 0, currentData.length);
        }

        @Override
        public void onPackageTimed(int currentIndex, byte[] currentData, long createTime) {
        }

        @Override
        public void onPackageEnd() {
            events.add("end");
        }

        @Override
        public void onSendProgress() {
        }

        @Override
        public void onSendComplete() {
            events.add("sent");
        }
    };

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppLaunch.start();
        // Stored before the scan screen opens, so the bind that follows the connect uses this
        // code.
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.DeviceBindCode, BIND_CODE);
        service = AppLaunch.scanScreen();
        EventBus.getDefault().register(screen);
        BleReceiveManager.getInstance().setOnBleDataStatusListener(listener);
        // BleManager keeps each address's connection from test to test: every test has a device of its own
        device = new TranslatorDevice(String.format("B0:00:00:00:00:%02X", ++devices), "TD-01", 80);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(screen);
        // The app's manager and the library's BleManager are both disconnected, since the library
        // keeps connections per address.
        BleConnectManager.getInstance().disconnect();
        BleManager.getInstance().disconnect();
        service.destroy();
        // Runs what the disconnects and the destroy posted before the app is reset.
        idle(0);
        AppLaunch.reset();
    }

    private static void idle(long millis) {
        // Advances the looper clock by millis and runs every task due by then; 0 runs only what is
        // already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The scan screen's scan: the device advertises, the scanner hands it over, the app connects and binds. */
    private void scanAndConnect() {
        BluetoothLeService.stopBleConnect();
        // Advertises with an RSSI of -50.
        device.advertise(-50);
        // 300 ms of looper time for the scan, connect and bind to complete.
        idle(300);
    }

    @Test
    public void scanConnectsBindsAndAnswersCommands() {
        scanAndConnect();

        // Exactly one connection event, a successful one.
        assertEquals(List.of("CONNECT_SUCCESS"), events);
        assertTrue(DeviceComponent.getInstance().isConnected());
        assertEquals("TD-01", DeviceComponent.getInstance().getDeviceName());
        assertEquals(BIND_CODE, com.dordeza.lib_ble.baseble.utils.HexUtil.encodeHexStr(device.getBindCode()));

        CommandSender.getInstance().readDeviceInfo();
        CommandSender.getInstance().readBattery();
        idle(0);
        // The serial number, firmware code and battery level the device reports back.
        assertEquals("TD00000000000000001", DeviceComponent.getInstance().getDeviceSn());
        assertEquals("V1.0.00", DeviceComponent.getInstance().getDeviceCode());
        assertEquals(80, DeviceComponent.getInstance().getBatteryLevel());
    }

    @Test
    public void aDeviceBoundToAnotherCodeRefusesAndTheServiceDisconnects() {
        scanAndConnect();
        // The device is now bound to BIND_CODE; storing a different code makes the next bind one
        // the device refuses.
        BleConnectManager.getInstance().disconnect();
        idle(0);
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.DeviceBindCode, "ffeeddccbbaa99887766554433221100");
        events.clear();

        scanAndConnect();

        // the service ends the refused link, which is then reported lost as an active disconnect
        assertEquals(List.of("CONNECT_REFUSED", "CONNECT_FAILED"), events);
        assertFalse(DeviceComponent.getInstance().isConnected());
        assertFalse(device.isConnected());
    }

    @Test
    public void afterAReconnectTheDeviceIsReadyOnlyOnceItsSerialFirmwareAndResourceAreAllRead() {
        scanAndConnect();
        CommandSender.getInstance().readDeviceInfo();
        idle(0);
        BleConnectManager.getInstance().disconnect();
        idle(0);
        // Set only after the first connection, so any ready event comes from the reconnect.
        DeviceComponent.getInstance().setOnDevInfoListener(new DeviceComponent.DeviceInfoListener() {
            @Override
            public void onBatteryLevelChanged(int batteryLevel) {
            }

            @Override
            public void onDeviceSnChanged(String sn) {
            }

            @Override
            public void onReady() {
                events.add("ready " + DeviceComponent.getInstance().getDeviceModel());
            }
        });
        events.clear();

        scanAndConnect();
        CommandSender.getInstance().readDeviceInfo();
        idle(0);

        // Ready comes once after the reconnect's device info read, with the model the device
        // reports.
        assertEquals(List.of("CONNECT_SUCCESS", "ready RES0100"), events);
    }

    @Test
    public void buttonAudioReachesTheListenerAndThePromptIsPlayedOnTheDevice() throws Exception {
        scanAndConnect();
        events.clear();
        byte[] audio = new byte[1500];
        // A fixed seed keeps the audio the same on every run.
        new Random(7).nextBytes(audio);

        device.pressButton(audio);
        idle(0);

        // four full groups are confirmed one by one; the listener hears of the session from the third on
        assertEquals(List.of("start", "package 0", "package 1", "package 2", "package 3", "package 4 last", "end"), events);
        // All 1500 bytes reach the listener, in order.
        assertArrayEquals(audio, heard.toByteArray());

        // Plays the network error prompt, which is expected to be the raw resource checknetwork
        // sent to the device.
        AudioSender.getInstance().playResource(EAIError.NETWORK_ERROR);
        idle(0);

        assertEquals("sent", events.get(events.size() - 1));
        byte[] prompt;
        try (InputStream in = MyApplication.appContext.getResources().openRawResource(R.raw.checknetwork)) {
            prompt = in.readAllBytes();
        }
        assertArrayEquals(prompt, device.getPlayedAudio());
        // Playback has ended once the device has the whole prompt.
        assertFalse(AudioSender.getInstance().isPlaying());
    }

    /** TTS audio whose last chunk leaves under one 40-byte frame still ends: the rest goes out marked last and the send completes. */
    @Test
    public void ttsAudioWhoseLastChunkLeavesUnderOneFrameIsSentToTheEnd() {
        scanAndConnect();
        events.clear();
        byte[] audio = new byte[420];
        new Random(5).nextBytes(audio);

        AudioSender.getInstance().play(Arrays.copyOf(audio, 400), 1);       // one group of 360, 40 bytes wait
        // Index -2 ends the stream; the 20 bytes join the 40 waiting, giving one 40-byte frame
        // with 20 bytes left under a frame, which must still go out marked last.
        AudioSender.getInstance().play(Arrays.copyOfRange(audio, 400, 420), -2);
        idle(0);

        List<byte[]> played = device.getPlayed();
        // The first byte of the device's last frame must carry the last-frame bit.
        assertEquals(SendSession.LAST_FRAME, played.get(played.size() - 1)[0] & SendSession.LAST_FRAME);
        // The first 400 bytes must arrive unchanged.
        assertArrayEquals(Arrays.copyOf(audio, 400), Arrays.copyOf(device.getPlayedAudio(), 400));
        assertEquals(List.of("sent"), events);
        assertFalse(AudioSender.getInstance().isPlaying());
    }

    @Test
    public void upgradeSendsTheFileGroupByGroupThenTheDeviceRebootsAndIsReconnected() throws Exception {
        scanAndConnect();
        events.clear();
        // 1000 random bytes; the test expects progress in thirds, 33, 66 and 100, then a success
        // result.
        byte[] firmware = new byte[1000];
        new Random(3).nextBytes(firmware);
        File file = new File(MyApplication.appContext.getFilesDir(), "firmware.bin");
        Files.write(file.toPath(), firmware);

        DownloadManager.getInstance().start(file.getPath());
        idle(0);

        assertEquals(List.of("progress 33", "progress 66", "progress 100", "upgrade true"), events);
        // The device keeps each received file; the first must equal the firmware.
        assertArrayEquals(firmware, device.getFiles().get(0));

        // After completion the device reboots: the link is dismissed and, within 300 ms of looper
        // time, connected again.
        BleConnectManager.getInstance().getCommandSession().onUpgradeComplete();
        idle(300);
        assertEquals(List.of("progress 33", "progress 66", "progress 100", "upgrade true",
                EBleConnectionStatus.CONNECT_DISMISS.name(), "CONNECT_SUCCESS"), events);
        assertTrue(DeviceComponent.getInstance().isConnected());
    }
}
