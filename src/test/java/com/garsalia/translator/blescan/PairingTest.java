/*
 * Walks the pairing flow of BluetoothScanActivity, whose pages are fragments that replace each
 * other in act_scan_frame, with a TranslatorDevice that can advertise and BackendServer answering
 * the config and activation requests. setUp logs a user in through UserConfigComponent, turns the
 * adapter on and creates a device at a new address. open() builds the screen along with the
 * BluetoothLeService it starts, and tearDown takes both down, dropping the BleConnectManager and
 * BleManager connections before the service is destroyed. Time moves only when the main looper is
 * idled, and waitFor adds real sleeps so that connection and network work on other threads can
 * answer.
 */
package com.garsalia.translator.blescan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeza.lib_ble.baseble.BleManager;
import com.garsalia.bean.LoginResult;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.SNArea;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.server.BluetoothLeService;
import com.garsalia.translator.AppLaunch;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.BleInstructionsAct;
import com.garsalia.translator.activity.BluetoothScanActivity;
import com.garsalia.translator.activity.MainAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import standin.backend.BackendServer;
import standin.device.TranslatorDevice;

/**
 * Pairing as the user meets it after login: the scan screen (BluetoothScanActivity and its pages, switched by
 * CodeEvent) against the device stand-in and the back-end stand-in, whose activation host always refuses.
 * Runs under flock /tmp/port5002.lock (BackendServer binds 5002, 443 and 80).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PairingTest {

    /**
     * Counts devices across the tests run in this JVM so each one gets a new address suffix: 01,
     * then 02, and so on.
     */
    private static int devices;
    private MyApplication app;
    private BackendServer server;
    private TranslatorDevice device;
    private ActivityController<BluetoothScanActivity> scan;
    private ServiceController<BluetoothLeService> service;

    @Before
    public void setUp() throws Exception {
        app = AppLaunch.start();
        // Scanning needs fine location; the phone-state permission is granted test by test,
        // because one test checks the flow without it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // logged in, stored as the login screen stores it
        LoginResult login = new LoginResult();
        login.setResult(new LoginResult.ResultBean());
        login.getResult().setAuthorization("token");
        login.getResult().setUserId("100001");
        login.getResult().setBucket(BackendServer.USER_BUCKET);
        login.getResult().setDeviceBindCode("00112233445566778899aabbccddeeff");
        UserConfigComponent.getInstance().saveLogin(login);
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        // BleManager keeps each address's connection from test to test: every test has a device of its own
        device = new TranslatorDevice(String.format("B1:00:00:00:00:%02X", ++devices), "TD-01", 80);
    }

    @After
    public void tearDown() {
        // The screen is destroyed first, then the connections are dropped and the service
        // destroyed; idle(0) runs what those steps posted before the server stops.
        scan.pause().stop().destroy();
        BleConnectManager.getInstance().disconnect();
        BleManager.getInstance().disconnect();
        service.destroy();
        idle(0);
        server.stop();
        AppLaunch.reset();
    }

    private static void idle(long millis) {
        // idleFor advances the clock by the given time and runs everything due by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the scan screen, as the login screen does; the system creates the service it starts. */
    private void open() {
        scan = Robolectric.buildActivity(BluetoothScanActivity.class).setup();
        // The screen starts BluetoothLeService during setup, and Robolectric only records that, so
        // the test creates and starts the service with the same intent.
        Intent started = shadowOf(scan.get()).getNextStartedService();
        service = Robolectric.buildService(BluetoothLeService.class, started).create().startCommand(0, 1);
    }

    private Fragment page() {
        // The current page is whichever fragment now sits in act_scan_frame.
        return scan.get().getSupportFragmentManager().findFragmentById(R.id.act_scan_frame);
    }

    private void click(int id) {
        // performClick bypasses touch dispatch; the 200 ms of looper time that follows runs the
        // click's posted work and short delays.
        page().requireView().findViewById(id).performClick();
        idle(200);
    }

    /** Runs the screen (timers, animations, the back end's answers) until the page shows, 30 s at most. */
    private void waitFor(Class<?> type) throws InterruptedException {
        // At most 300 rounds of 20 ms real sleep and 100 ms of looper time: 30 s of screen time
        // and about 6 s of real time, the sleeps giving the device and network threads time to
        // answer.
        for (int i = 0; i < 300 && !type.isInstance(page()); i++) {
            Thread.sleep(20);
            idle(100);
        }
        // Comparing classes gives a failure message naming the page actually shown when the wait
        // runs out.
        assertEquals(type, page().getClass());
    }

    /** Scanning: the device advertises, the scan page connects to it and the success page shows its next button. */
    private void connect() throws InterruptedException {
        // Advertising lets the scanning page find the device and connect to it.
        device.advertise(-50);
        waitFor(BlueScanSuccessFragment2.class);
        // Three more seconds let the success page finish its timers before its button is checked.
        idle(3000);
        // no activated area in the cache: the next step is the user's
        assertEquals(View.VISIBLE, page().requireView().findViewById(R.id.scan_notify_error_btn).getVisibility());
    }

    private Intent assertMainActStarted() {
        // MainAct is started from posted work, so a short idle runs it before the intent is taken.
        idle(200);
        Intent next = shadowOf(scan.get()).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(scan.get().isFinishing());
        return next;
    }

    @Test
    public void scanConnectsTheDeviceAndTheRefusedActivationIsSkippedToMainAct() throws Exception {
        // The server's config gets a non-empty wx_id, so that value can only have come from the
        // server, not from the bundled asset.
        server.appConfig = server.appConfig.replace("\"wx_id\": \"\"", "\"wx_id\": \"from-server\"");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        open();
        // With no device bound, the screen opens on the scanning page.
        assertEquals(BlueScanIngFragment.class, page().getClass());
        connect();
        // meanwhile the app config came from the back end, decrypted and kept
        assertEquals("from-server", AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().getWx_id());
        // The fetched config is also written back to the APP_CONFIG preference.
        assertTrue(PrefsManager.getInstance().getPrefs().getString("APP_CONFIG", "").contains("from-server"));
        assertTrue(device.isConnected());
        // Connecting records the device's address as the bound device.
        assertEquals(device.getDevice().getAddress(), UserConfigComponent.getInstance().getUserConfig().getBindDeviceInfo());
        // The skip control stays hidden while a device is connected.
        assertEquals(View.INVISIBLE, scan.get().getSkipView().getVisibility());

        // next: the SN is read and checked; the activation host refuses, and translation stays off
        click(R.id.scan_notify_error_btn);
        waitFor(BlueNotifyLockedFragment.class);
        // The refused activation sets the translate status to TRANSLATE_INTER_NO.
        assertEquals(TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus(), AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus());
        assertTrue(((TextView) page().requireView().findViewById(R.id.tv)).getText().toString().startsWith("暂时无法提供翻译服务"));

        // its button lets the device go (pair mode) and scans again; the user, device put away, skips to the main screen
        device.getCommands().clear();
        device.setInRange(false);
        page().requireView().findViewById(R.id.scan_notify_error_btn).performClick();
        idle(100);
        // Byte arrays do not compare equal by content, so both sides are turned into strings with
        // Arrays.toString.
        assertEquals(Arrays.toString(new byte[]{0x02, 0x01}), Arrays.toString(device.getCommands().get(0)));
        assertEquals(BlueScanIngFragment.class, page().getClass());
        // Back on the scanning page with nothing connected, the skip control shows.
        assertEquals(View.VISIBLE, scan.get().getSkipView().getVisibility());
        scan.get().getSkipView().performClick();
        assertMainActStarted();
        // After the skip no BLE connection is left.
        assertFalse(BleManager.getInstance().isConnected());
    }

    @Test
    public void activationOfTheBoundDeviceWaitsForThePhonePermissionAndIsRefused() throws Exception {
        // the device paired before: the screen reconnects to it
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.BindDeviceInfo, device.getDevice().getAddress());
        open();
        // With an address already bound, the screen opens on the connecting page instead of
        // scanning.
        assertEquals(BlueConnectingFragment.class, page().getClass());
        device.advertise(-50);
        waitFor(BlueScanSuccessFragment2.class);
        idle(3000);

        // the check asks for the phone state first; refused, the permission page explains it
        click(R.id.scan_notify_error_btn);
        // The permission request comes after background work, so looper time is advanced in 100 ms
        // steps, up to 10 s, until a request is recorded.
        for (int i = 0; i < 100 && shadowOf(scan.get()).getLastRequestedPermission() == null; i++) {
            idle(100);
        }
        // Robolectric records the request without answering it, so the test passes the same
        // request code 123 back to the callback below.
        assertEquals(123, shadowOf(scan.get()).getLastRequestedPermission().requestCode);
        // The denial is delivered by calling the activity's callback directly.
        scan.get().onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(BlueNotifyPermissionFragment.class);
        // The permission page comes with a dialog that is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // granted in the settings, back on the screen: checked again, and refused
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Pausing and resuming imitates a return from the settings; on resume the screen closes
        // the dialog and runs the check again, now with the permission.
        scan.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(BlueNotifyLockedFragment.class);
        assertEquals(TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus(), AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus());
    }

    @Test
    public void unreachableActivationHostBlocksOnTheErrorPageUntilARetryIsAnswered() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        open();
        connect();
        // With the server stopped the activation host cannot be reached, and that leads to a
        // different page than a refusal does.
        server.stop();
        click(R.id.scan_notify_error_btn);
        waitFor(BlueNotifyErrorChinaFragment.class);
        assertEquals(TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus(), AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus());
        // On this error page the skip stays hidden, so the user cannot get past it without an
        // answer.
        assertEquals(View.INVISIBLE, scan.get().getSkipView().getVisibility());

        click(R.id.scan_notify_error_tv_kefu);
        // The kefu link opens a dialog, which its dialog_pay_btn closes.
        Dialog kefu = ShadowDialog.getLatestDialog();
        assertTrue(kefu.isShowing());
        kefu.findViewById(R.id.dialog_pay_btn).performClick();
        idle(100);
        assertFalse(kefu.isShowing());

        // A new server makes the retry reach the activation host, whose refusal leads to the
        // locked page; the field takes the new server so tearDown stops it.
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        click(R.id.scan_notify_error_btn);
        waitFor(BlueNotifyLockedFragment.class);
    }

    @Test
    public void bluetoothOffAsksToEnableItAndScansOnceItIsOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open();
        assertEquals(BlueScanCloseFragment.class, page().getClass());

        click(R.id.fg_scan_btn_setting);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(scan.get()).getNextStartedActivity().getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(100);
        assertEquals(BlueScanIngFragment.class, page().getClass());
    }

    @Test
    public void noDeviceFoundOpensTheInstructionsThenTheListAndScansAgain() throws Exception {
        open();
        click(R.id.fg_scan_tv_no_connect);
        Intent opened = shadowOf(scan.get()).getNextStartedActivity();
        assertEquals(BleInstructionsAct.class.getName(), opened.getComponent().getClassName());
        ActivityController<BleInstructionsAct> instructions = Robolectric.buildActivity(BleInstructionsAct.class, opened).setup();
        RecyclerView steps = instructions.get().findViewById(R.id.act_ble_instruction_ry);
        assertEquals(5, steps.getAdapter().getItemCount());

        instructions.get().findViewById(R.id.act_connect_tv).performClick();
        idle(200);
        assertTrue(instructions.get().isFinishing());
        assertEquals(BlueDeviceListFragment.class, page().getClass());
        assertEquals(0, ((RecyclerView) page().requireView().findViewById(R.id.fg_scan_ry)).getAdapter().getItemCount());

        click(R.id.fg_scan_tv_notify);
        assertEquals(BlueScanIngFragment.class, page().getClass());
        connect();
    }

    private static void cacheArea(String sn, String interArea) {
        // The cache is looked up by SN, and an existing entry is updated rather than a new one
        // being created.
        SNArea area = AreaCacheManager.getInstance().getArea(sn);
        if (area == null) {
            area = new SNArea();
            area.setSn(sn);
        }
        area.setInterArea(interArea);
        // save() persists the entry where the check looks for it.
        area.save();
    }

    /** The area a device's SN has in the cache routes it past the check: china and taiwan to their pages, inter on. */
    @Test
    public void cachedAreaRoutesTheDevice() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        open();
        // This SN has to match the one the device reports, or the cached area is never found.
        String sn = "TD00000000000000001";
        Object[][] routes = {{"china", BlueNotifyChinaFragment.class}, {"taiwan", BlueNotifyChinaFragment2.class}};
        for (Object[] route : routes) {
            // Every round connects again, because the retry at its end lets the device go and
            // starts the scan over.
            connect();
            // The area is cached after connecting and before the check is clicked, so the check
            // finds it.
            cacheArea(sn, (String) route[0]);
            click(R.id.scan_notify_error_btn);
            waitFor((Class<?>) route[1]);

            // retry: the device goes to pair mode and is let go; the scan starts over and finds it again
            device.getCommands().clear();
            click(R.id.scan_notify_error_btn);
            // The retry's first command is the same one the locked page's button sends.
            assertEquals(Arrays.toString(new byte[]{0x02, 0x01}), Arrays.toString(device.getCommands().get(0)));
        }
        connect();
        // An inter area leads straight to MainAct, without any of the area pages.
        cacheArea(sn, "inter");
        click(R.id.scan_notify_error_btn);
        assertMainActStarted();
    }
}
