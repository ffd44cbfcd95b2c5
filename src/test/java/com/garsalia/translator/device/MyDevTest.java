/*
 * Drives the "My device" screen from the main screen's drawer and checks two things: what the
 * screen shows, and the byte commands the connected device records. One back-end server is started
 * once for the class and shared by all tests. Each test gets a fresh ConnectedApp, which is closed
 * afterwards. Every test first calls myDevice(), which starts the main screen and then opens the
 * drawer entry. Steps that make the app talk to the device are followed by idle, so the device's
 * replies and the screen updates have run before the asserts read views, the recorded command list
 * or the stored user config.
 */
package com.garsalia.translator.device;

import static com.garsalia.translator.device.ConnectedApp.dialog;
import static com.garsalia.translator.device.ConnectedApp.idle;
import static com.garsalia.translator.device.ConnectedApp.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garsalia.ble.command.CommandSender;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.BluetoothScanActivity;
import com.garsalia.translator.activity.DevInfoAct;
import com.garsalia.translator.activity.MyDevAct;
import com.garsalia.translator.device.fragment.MyDevConnectFragment;
import com.garsalia.translator.device.fragment.MyDevNoConnectFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import standin.backend.BackendServer;

/**
 * "My device" from the drawer (MyDevAct and its fragments, the rename dialog, unbinding, the hidden device info)
 * against the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class MyDevTest {

    /**
     * Static so that startServer and stopServer, which run once around all tests, can reach it;
     * each test's app is built against it.
     */
    private static BackendServer server;
    private ConnectedApp app;

    @BeforeClass
    public static void startServer() throws Exception {
        // System.getProperty yields null when the test run does not set this property.
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Built after the server is up; each test works on its own instance, which tearDown
        // closes.
        app = new ConnectedApp(server);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Always passes through the main screen first, then returns the MyDevAct that the drawer entry
     * started.
     */
    private MyDevAct myDevice() {
        app.startMain();
        return app.fromDrawer(R.string.main_left_title_my_dev, MyDevAct.class);
    }

    /**
     * The fragment currently placed in the screen's container: MyDevConnectFragment while a device
     * is connected, and MyDevNoConnectFragment after unbinding, as the tests assert.
     */
    private static Fragment shown(MyDevAct screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.act_my_dev_fl);
    }

    /**
     * getChildAt indexes the laid-out children of the list, so index 0 is the name row and 1 the
     * serial row only while both are on screen.
     */
    private static View row(MyDevAct screen, int index) {
        RecyclerView rows = screen.findViewById(R.id.fg_dev_connect_ry);
        return rows.getChildAt(index);
    }

    @Test
    public void myDeviceShowsTheBatteryTheDeviceReports() {
        MyDevAct screen = myDevice();
        // A device is connected from the start, so the connected fragment is the one shown.
        assertTrue(shown(screen) instanceof MyDevConnectFragment);

        app.device.setBattery(55);
        // idle(0) runs the main-thread work the battery report posted, before the text is read.
        idle(0);
        assertEquals("55", ((TextView) screen.findViewById(R.id.dev_act_tv_power)).getText().toString());
        assertEquals(screen.getString(R.string.power_now), ((TextView) screen.findViewById(R.id.dev_act_tv_power_msg)).getText().toString());

        // A low level of 8 switches the message line from power_now to power_is_not_supper, while
        // the number shows the value as it is.
        app.device.setBattery(8);
        idle(0);
        assertEquals("8", ((TextView) screen.findViewById(R.id.dev_act_tv_power)).getText().toString());
        assertEquals(screen.getString(R.string.power_is_not_supper), ((TextView) screen.findViewById(R.id.dev_act_tv_power_msg)).getText().toString());
    }

    @Test
    public void aNewNameReachesTheDeviceAndShowsInTheList() {
        MyDevAct screen = myDevice();
        // The list starts with the name the device reported.
        assertEquals("TD-01", ((TextView) row(screen, 0).findViewById(R.id.view_tv_mgs)).getText().toString());

        row(screen, 0).performClick();
        // The click opens the rename dialog, which dialog finds by its edit field.
        Dialog rename = dialog(screen, R.id.view_et);
        // Counted before the confirm, so the too-long case can prove that no command was sent.
        int sentBefore = app.device.getCommands().size();
        // seven characters fit the field, but their 21 bytes do not fit this device's name
        ((EditText) rename.findViewById(R.id.view_et)).setText("我的七字翻译笔");
        rename.findViewById(R.id.dialog_command_tv_sure).performClick();
        // The refusal shows as a toast dialog, and the next line shows that no command reached the
        // device.
        assertEquals(screen.getString(R.string.dev_name_is_tolong), ((TextView) dialog(screen, com.welnonix.lib_base.R.id.toast_tv)
                .findViewById(com.welnonix.lib_base.R.id.toast_tv)).getText().toString());
        assertEquals(sentBefore, app.device.getCommands().size());

        ((EditText) rename.findViewById(R.id.view_et)).setText("Pen 7");
        rename.findViewById(R.id.dialog_command_tv_sure).performClick();
        // Lets the rename command reach the device and the reply update the list.
        idle(0);

        // 15 + the name, zero padded to 19 bytes: the device's firmware is older than the long-name one
        byte[] sent = app.device.getCommands().get(app.device.getCommands().size() - 1);
        // The 20-byte array is the prefix byte plus 19 name bytes: "Pen 7" fills 5 of them and
        // copyOf pads the other 14 with zeros.
        assertArrayEquals(Arrays.copyOf(new byte[]{0x15, 'P', 'e', 'n', ' ', '7'}, 20), sent);
        // A valid name closes the dialog, and the new name then shows both in the list and in
        // DeviceComponent.
        assertFalse(rename.isShowing());
        assertEquals("Pen 7", ((TextView) row(screen, 0).findViewById(R.id.view_tv_mgs)).getText().toString());
        assertEquals("Pen 7", DeviceComponent.getInstance().getDeviceName());
    }

    @Test
    public void unbindingPutsTheDeviceInPairModeAndForgetsIt() {
        MyDevAct screen = myDevice();

        // The button opens a sheet whose first item is the unbind action.
        screen.findViewById(R.id.act_dev_btn_bing).performClick();
        LinearLayout sheet = dialog(screen, com.welnonix.lib_base.R.id.lib_base_sheet_items).findViewById(com.welnonix.lib_base.R.id.lib_base_sheet_items);
        assertEquals(screen.getString(R.string.unbing_connect), ((TextView) sheet.getChildAt(0)).getText().toString());
        sheet.getChildAt(0).performClick();
        // 100 ms lets the unbind command go out and the disconnect take effect before the device
        // and the stored binding are checked.
        idle(100);

        byte[] sent = app.device.getCommands().get(app.device.getCommands().size() - 1);
        // The last command the device recorded is the unbind request.
        assertArrayEquals(new byte[]{0x02, 0x01}, sent);
        assertFalse(app.device.isConnected());
        // The bound device info is cleared to an empty string, not to null.
        assertEquals("", UserConfigComponent.getInstance().getUserConfig().getBindDeviceInfo());
        assertTrue(shown(screen) instanceof MyDevNoConnectFragment);

        // without a device, the screen's button forgets it and goes back to the scan
        screen.findViewById(R.id.dev_act_no_btn).performClick();
        idle(0);
        // Both this screen and the main screen finish, and the next activity started is the
        // Bluetooth scan.
        assertTrue(screen.isFinishing());
        assertTrue(app.main.isFinishing());
        next(BluetoothScanActivity.class);
    }

    @Test
    public void fiveTapsOnTheSnRowWithinTwoSecondsOpenTheDeviceInfo() {
        MyDevAct screen = myDevice();
        assertEquals(ConnectedApp.SN, ((TextView) row(screen, 1).findViewById(R.id.view_tv_mgs)).getText().toString());
        // Four taps 400 ms apart take 1600 ms, so the fifth tap lands inside the two-second
        // window.
        for (int i = 0; i < 4; i++) {
            row(screen, 1).performClick();
            idle(400);
        }
        row(screen, 1).performClick();

        // next returns the DevInfoAct that the fifth tap started.
        DevInfoAct info = next(DevInfoAct.class);
        RecyclerView rows = info.findViewById(R.id.act_dev_info_ry);
        assertEquals(3, rows.getChildCount());
        // The row labels and values as the device reports them: serial, firmware version and
        // resource version.
        String[][] expected = {{"SN", ConnectedApp.SN}, {"FW", "V1.0.00"}, {"RES", "RES0100"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], ((TextView) rows.getChildAt(i).findViewById(R.id.tv1)).getText().toString());
            assertEquals(expected[i][1], ((TextView) rows.getChildAt(i).findViewById(R.id.tv2)).getText().toString());
        }

        // the info asked for again on the open screen: the device's second answer shows the same rows
        CommandSender.getInstance().requestDeviceInfo(0);
        // Runs the work of the device's second answer.
        idle(0);
        // Still three rows: the second answer replaces the rows rather than adding to them.
        assertEquals(3, rows.getChildCount());
        assertEquals(ConnectedApp.SN, ((TextView) rows.getChildAt(0).findViewById(R.id.tv2)).getText().toString());
    }
}
