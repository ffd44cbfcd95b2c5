/*
 * Exercises the BLE library against TranslatorDevice objects on Robolectric's shadow Bluetooth
 * stack. Each test connects through BleManager; connectCallback logs connection events into events
 * and keeps the DeviceMirror. Operations then go through mirror.getBleOperator() with recorder()
 * callbacks, so one ordered list shows both connection and operation outcomes. Nothing runs until
 * the main looper is idled, and idle advances Robolectric's clock, so the scan and connect
 * timeouts set in setUp fire without real waiting.
 */
package com.dordeza.lib_ble.baseble;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;

import com.dordeza.lib_ble.baseble.callback.BleCallback;
import com.dordeza.lib_ble.baseble.callback.BleConnectCallback;
import com.dordeza.lib_ble.baseble.common.BleConfig;
import com.dordeza.lib_ble.baseble.common.PropertyType;
import com.dordeza.lib_ble.baseble.core.DeviceMirror;
import com.dordeza.lib_ble.baseble.core.GattChannel;
import com.dordeza.lib_ble.baseble.exception.BleException;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.dordeza.lib_ble.baseble.model.DeviceStore;
import com.dordeza.lib_ble.baseble.scan.ScanListener;
import com.dordeza.lib_ble.baseble.scan.UuidScanFilter;
import com.garsalia.ble.command.BleScanner;
import com.garsalia.ble.config.BatteryUuids;
import com.garsalia.ble.config.BleUuids;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import standin.device.TranslatorDevice;

/**
 * The library against the device stand-in, at the GATT level: scan, connect, write and notify, errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleLinkTest {

    /**
     * Compared whole with List.of, so any extra or reordered callback fails a test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Raw command notification payloads, filled by the listener that listenToCommands registers.
     */
    private final List<byte[]> received = new ArrayList<>();
    /**
     * Set only by onConnectSuccess, so only a test that has connected can use it.
     */
    private DeviceMirror mirror;

    private final BleConnectCallback connectCallback = new BleConnectCallback() {
        @Override
        public void onConnectSuccess(DeviceMirror deviceMirror) {
            mirror = deviceMirror;
            events.add("connected");
        }

        @Override
        public void onConnectFailure(BleException exception) {
            events.add("failed " + exception.getCode());
        }

        @Override
        public void onDisconnect(boolean isActiveDisconnect) {
            events.add("lost active=" + isActiveDisconnect);
        }

        @Override
        public void onConnectError(int errorCode) {
            events.add("error " + errorCode);
        }
    };

    /** Records results as "ok <hex>" or "fail <code>". */
    private BleCallback recorder() {
        return new BleCallback() {
            @Override
            public void onSuccess(byte[] data, GattChannel channel, BluetoothLeDevice device) {
                // Lowercase hex without separators; for example, the byte 0x0F is logged as "ok
                // 0f".
                events.add("ok " + com.dordeza.lib_ble.baseble.utils.HexUtil.encodeHexStr(data));
            }

            @Override
            public void onFailure(BleException exception) {
                events.add("fail " + exception.getCode());
            }
        };
    }

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Retries are off so each failure shows once, and RECEIVE_MODE_MAIN queues notifications
        // on the main looper. The tests' idle calls are sized to the 5000 ms scan timeout and the
        // 10000 ms connect timeout.
        BleManager.getConfig().setScanTimeout(5000).setConnectTimeout(10000).setOperateTimeout(5000)
                .setConnectRetryCount(0).setConnectRetryInterval(500).setOperateRetryCount(0)
                .setMaxConnectCount(1).setReceiveMode(BleConfig.RECEIVE_MODE_MAIN);
    }

    @After
    public void tearDown() {
        // The disconnect callbacks run during this idle, so the BleManager singleton holds no link
        // into the next test.
        BleManager.getInstance().disconnect();
        idle(0);
    }

    private static void idle(long millis) {
        // idleFor moves the looper clock forward by millis and runs everything due by then; 0 runs
        // only what is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void connect(TranslatorDevice device) {
        // RSSI -50 with an empty scan record; the connect result arrives only on the next idle.
        BleManager.getInstance().connect(new BluetoothLeDevice(device.getDevice(), -50, new byte[0], 0), connectCallback, false);
        idle(0);
    }

    private GattChannel channel(PropertyType type, UUID service, UUID characteristic) {
        // Uses mirror's GATT, so it is valid only after a successful connect.
        return new GattChannel.Builder().setBluetoothGatt(mirror.getBluetoothGatt()).setPropertyType(type)
                .setServiceUUID(service).setCharacteristicUUID(characteristic).build();
    }

    /** Opens the command notifications and registers the listener once they are on, as CommandSender does. */
    private void listenToCommands() {
        mirror.initialize();
        // The notify listener is registered inside onSuccess, so payloads are collected only once
        // enabling has been confirmed.
        mirror.getBleOperator().enableNotify(channel(PropertyType.PROPERTY_NOTIFY, BleUuids.uuidFf00, BleUuids.uuidFf02), new BleCallback() {
            @Override
            public void onSuccess(byte[] data, GattChannel channel, BluetoothLeDevice device) {
                mirror.registerNotifyListener(channel, new BleCallback() {
                    @Override
                    public void onSuccess(byte[] value, GattChannel c, BluetoothLeDevice d) {
                        received.add(value);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                    }
                });
            }

            @Override
            public void onFailure(BleException exception) {
                // Logged into events, so a failed enable breaks the list assertions that follow.
                events.add("notify failed");
            }
        }, null);
        idle(0);
    }

    @Test
    public void uuidFilterFindsTheDeviceAndReportsItWhenTheScanTimesOut() {
        TranslatorDevice near = new TranslatorDevice("A0:00:00:00:00:01", "TD-01", 80);
        TranslatorDevice weak = new TranslatorDevice("A0:00:00:00:00:02", "TD-02", 80);
        List<String> found = new ArrayList<>();
        DeviceStore[] reported = new DeviceStore[1];
        UuidScanFilter filter = new UuidScanFilter(new ScanListener() {
            @Override
            public void onDeviceFound(BluetoothLeDevice device) {
                found.add(device.getAddress());
            }

            @Override
            public void onScanResults(DeviceStore results) {
                reported[0] = results;
            }

            @Override
            public void onScanError(int errorCode) {
            }

            @Override
            public void onScanFinished() {
                found.add("finished");
            }
        }).setUuid16(0xFF10).setMinRssi(-70);

        BleManager.getInstance().startScan(filter);
        near.advertise(-55);
        weak.advertise(-80);
        // 5000 ms is the scan timeout from setUp, so the scan ends during this idle.
        idle(5000);

        // Only the address is listed: the timed-out scan reports its results but never calls
        // onScanFinished, so "finished" is not added.
        assertEquals(List.of("A0:00:00:00:00:01"), found);
        assertEquals(1, reported[0].getDeviceList().size());
        // The platform scan is stopped too.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void scanThatFailedOnThePlatformIsStartedAgainByTheAppsScannerAndFindsTheDevice() {
        BleScanner.getInstance().startScan();
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The single callback that BleScanner registered with the platform scanner.
        ScanCallback failed = shadowOf(scanner).getScanCallbacks().iterator().next();
        scanner.stopScan(failed);
        // The device advertises only after the failure, and no idle follows, so BleScanner must
        // already be scanning again when the advert is sent.
        failed.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        new TranslatorDevice("A0:00:00:00:00:0A", "TD-0A", 80).advertise(-55);

        assertEquals(List.of("A0:00:00:00:00:0A"), BleScanner.getInstance().getDevices().stream()
                .map(BluetoothLeDevice::getAddress).collect(Collectors.toList()));
        BleScanner.getInstance().stopScan();
    }

    @Test
    public void writeIsAnsweredByNotifyAndReadWriteWithoutResponseReachTheDevice() {
        TranslatorDevice device = new TranslatorDevice("A0:00:00:00:00:03", "TD-03", 80);
        connect(device);
        assertEquals(List.of("connected"), events);
        assertTrue(BleManager.getInstance().isConnected(mirror.getBluetoothLeDevice()));
        listenToCommands();

        // The device answers the 0x0F write with a notification; the three operations are queued
        // and run one after another.
        mirror.getBleOperator().writeCharacteristic(BleUuids.uuidFf00, BleUuids.uuidFf01, recorder(), new byte[]{0x0F}, true);
        mirror.getBleOperator().readCharacteristic(BatteryUuids.batteryServiceUuid, BatteryUuids.batteryLevelUuid, recorder());
        mirror.getBleOperator().write(channel(PropertyType.PROPERTY_WRITE_NO_RESPONSE, BleUuids.uuidFf10, BleUuids.uuidFf11), recorder(), new byte[]{1, 2, 3});
        idle(0);

        // Callbacks come in the order the operations were queued; "ok 50" is the battery read, 80
        // in hex, the third argument each TranslatorDevice here is built with.
        assertEquals(List.of("connected", "ok 0f", "ok 50", "ok 010203"), events);
        assertEquals(1, received.size());
        assertEquals(0x0F, received.get(0)[0]);
        // The notification is 20 bytes and starts with the command byte that was written.
        assertEquals(20, received.get(0).length);
        assertArrayEquals(new byte[]{1, 2, 3}, device.getPlayed().get(0));
    }

    @Test
    public void receiveModeDecidesWhenNotificationsArriveAndResetDropsQueuedOnes() {
        TranslatorDevice device = new TranslatorDevice("A0:00:00:00:00:04", "TD-04", 80);
        connect(device);
        listenToCommands();

        device.send(new byte[]{0x09, 0x01});
        // In RECEIVE_MODE_MAIN the notification waits on the main looper instead of arriving at
        // once.
        assertTrue(received.isEmpty());
        // reset drops the queued notification before the looper runs, so the idle delivers
        // nothing.
        mirror.getReceiver().reset();
        idle(0);
        assertTrue(received.isEmpty());

        // In RECEIVE_MODE_DIRECT a notification is delivered at once, without idling.
        BleManager.getInstance().setConfig(BleConfig.RECEIVE_MODE_DIRECT);
        device.send(new byte[]{0x09, 0x01});
        assertEquals(1, received.size());
    }

    @Test
    public void failedOperationDoesNotStopTheQueue() {
        TranslatorDevice device = new TranslatorDevice("A0:00:00:00:00:05", "TD-05", 80);
        connect(device);

        // The write to uuidFf12 fails with INITIATED_ERR, and the read queued behind it must still
        // run.
        mirror.getBleOperator().writeCharacteristic(BleUuids.uuidFf00, BleUuids.uuidFf12, recorder(), new byte[]{0x0F}, true);
        mirror.getBleOperator().readCharacteristic(BatteryUuids.batteryServiceUuid, BatteryUuids.batteryLevelUuid, recorder());
        idle(0);

        assertEquals(List.of("connected", "fail INITIATED_ERR", "ok 50"), events);
    }

    @Test
    public void connectTimesOutAfterItsRetriesWhenTheDeviceIsOutOfRange() {
        // One retry means two 10000 ms attempts with the 500 ms retry interval between them, 20500
        // ms in all.
        BleManager.getConfig().setConnectRetryCount(1);
        TranslatorDevice device = new TranslatorDevice("A0:00:00:00:00:06", "TD-06", 80);
        device.setInRange(false);
        connect(device);
        idle(10000);
        // At 10000 ms the first attempt has timed out but the retry is still running, so nothing
        // is reported yet.
        assertTrue(events.isEmpty());
        // 10000 + 10500 = 20500 ms, when the retry also times out and a single failure is
        // reported.
        idle(10500);

        assertEquals(List.of("failed TIMEOUT"), events);
        // One GATT object per attempt: the first try plus the retry.
        assertEquals(2, shadowOf(device.getDevice()).getBluetoothGatts().size());
        assertFalse(BleManager.getInstance().isConnected());
    }

    @Test
    public void droppedLinkIsReportedPassiveAndReconnectBringsItBack() {
        TranslatorDevice device = new TranslatorDevice("A0:00:00:00:00:07", "TD-07", 80);
        connect(device);
        device.dropLink();
        idle(0);
        // The device dropped the link, so the disconnect is reported with active=false.
        assertEquals(List.of("connected", "lost active=false"), events);
        assertFalse(BleManager.getInstance().isConnected());

        mirror.reconnect();
        idle(0);
        BleManager.getInstance().disconnect();
        idle(0);
        // The reconnect reports through connectCallback again, and a disconnect from the app side
        // reports active=true.
        assertEquals(List.of("connected", "lost active=false", "connected", "lost active=true"), events);
    }

    @Test
    public void connectByMacScansForTheAddressAndFailsWithTimeoutWhenItIsNotThere() {
        TranslatorDevice device = new TranslatorDevice("A0:00:00:00:00:08", "TD-08", 80);
        device.advertise(-60);
        // No device advertises this address, so the scan behind connectByMac runs to the 5000 ms
        // scan timeout and reports TIMEOUT.
        BleManager.getInstance().connectByMac("A0:00:00:00:00:09", connectCallback);
        idle(5000);
        assertEquals(List.of("failed TIMEOUT"), events);

        BleManager.getInstance().connectByMac("A0:00:00:00:00:08", connectCallback);
        // This device has been advertising since the start, so idle(0) is enough to find and
        // connect it.
        idle(0);
        assertEquals(List.of("failed TIMEOUT", "connected"), events);
        assertEquals("A0:00:00:00:00:08", mirror.getBluetoothLeDevice().getAddress());
    }
}
