/*
 * Drives the settings screen opened from the main screen's drawer, together with its sleep-time
 * and language screens. It checks the commands the connected device records, the stored user
 * config, and the files and sessions the actions remove. One back-end server serves the whole
 * class; setUp clears its published device releases and builds a fresh ConnectedApp per test,
 * which tearDown closes. Most tests go through settings(), which starts the main screen before
 * opening the entry. The helpers drive the range bars with real touch events, read a row's message
 * or switch, and return the device's latest command, and idle after each action lets the device's
 * replies apply before the asserts.
 */
package com.garsalia.translator.device;

import static com.garsalia.translator.device.ConnectedApp.dialog;
import static com.garsalia.translator.device.ConnectedApp.idle;
import static com.garsalia.translator.device.ConnectedApp.next;
import static com.garsalia.translator.device.ConnectedApp.nextIntent;
import static com.garsalia.translator.device.ConnectedApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.StoreKeyValueModel;
import com.garsalia.enums.DevTypeEnum;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.DevSleepTimeAct;
import com.garsalia.translator.activity.DevUpdateAct;
import com.garsalia.translator.activity.LanguageSetting;
import com.garsalia.translator.activity.SettingAct;
import com.garsalia.translator.activity.login.LogInAct;
import com.welnonix.lib_base.locale.LocaleUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.backend.BackendServer;
import standin.backend.BackendServer.DeviceRelease;

/**
 * Settings from the drawer (SettingAct, DevSleepTimeAct) and the app language (LanguageSetting) against the device
 * stand-in and the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class SettingTest {

    /**
     * Static, so it lives from startServer to stopServer across all tests; anything a test adds to
     * it must be cleared in setUp.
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
        // The language test publishes a device release; clearing here keeps that release from
        // reaching tests that run later on the same server.
        server.deviceReleases.clear();
        app = new ConnectedApp(server);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private SettingAct settings() {
        app.startMain();
        // Starts the main screen first so the drawer exists, then returns the SettingAct its entry
        // started.
        return app.fromDrawer(R.string.setting, SettingAct.class);
    }

    private byte[] lastCommand() {
        // The newest entry of the device's recorded command list; List.get throws if nothing was
        // recorded.
        return app.device.getCommands().get(app.device.getCommands().size() - 1);
    }

    /** The user lets go of the bar at this step. */
    private static void slide(View range, int value) {
        // Each range row is a LinearLayout whose second child is the SeekBar.
        SeekBar bar = (SeekBar) ((LinearLayout) range).getChildAt(1);
        // The x position of the step inside the track. For example, with 20 px of padding on each
        // side, a width of 340 and a maximum of 15, step 12 lands at 20 + 300 * 12 / 15 = 260; the
        // multiply runs in int before the float divide.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / (float) bar.getMax();
        long now = SystemClock.uptimeMillis();
        // A press and a release 50 ms later at the same point: the bar jumps to the step, and the
        // release ends the touch as a user letting go would.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // Runs the work the release posted, including the device's reply.
        idle(0);
    }

    private static int valueOf(View range) {
        // Reads the bar's current progress, which is the step it shows.
        return ((SeekBar) ((LinearLayout) range).getChildAt(1)).getProgress();
    }

    private static String msgOf(View item) {
        return ((TextView) item.findViewById(R.id.view_tv_mgs)).getText().toString();
    }

    private static Checkable switchOf(View item) {
        // The row's switch view, read through Checkable so the tests can ask isChecked.
        return item.findViewById(R.id.view_switch_button);
    }

    @Test
    public void theVolumeSetOnTheBarReachesTheDeviceAndComesBack() {
        SettingAct screen = settings();
        View volume = screen.findViewById(R.id.act_setting_rangmusic_music);
        // The bar starts at the device's volume of 8.
        assertEquals(8, valueOf(volume));

        slide(volume, 12);

        // The command is the prefix byte followed by the raw step, 12.
        assertArrayEquals(new byte[]{0x03, 12}, lastCommand());
        assertEquals(12, app.device.getVolume());
        // The bar still shows 12 after the device's reply came back.
        assertEquals(12, valueOf(volume));
        // a debug build offers the logout and keeps the language row hidden: it shows in release builds only
        assertEquals(View.VISIBLE, screen.findViewById(R.id.act_dev_btn_exit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.act_setting_language_setting).getVisibility());
    }

    @Test
    public void aSleepTimePickedOnItsScreenReachesTheDeviceAndShowsInTheSettings() {
        SettingAct screen = settings();
        View sleep = screen.findViewById(R.id.act_setting_sleep);
        // The row shows the current sleep time of 3 followed by the minutes unit.
        assertEquals("3" + screen.getString(R.string.minutes), msgOf(sleep));

        sleep.performClick();
        DevSleepTimeAct times = next(DevSleepTimeAct.class);
        RecyclerView rows = times.findViewById(R.id.act_time_ry);
        // Row 1 of the list is the five-minute choice.
        assertEquals(screen.getString(R.string.time_5), ((TextView) rows.getChildAt(1).findViewById(R.id.item_ble_instructions_tv)).getText().toString());
        rows.getChildAt(1).performClick();
        idle(0);

        // Picking a time finishes the picker screen.
        assertTrue(times.isFinishing());
        // 300 s, four bytes little endian
        assertArrayEquals(new byte[]{0x04, 0x2C, 0x01, 0, 0}, lastCommand());
        // The settings row, still open underneath, now shows 5 minutes.
        assertEquals("5" + screen.getString(R.string.minutes), msgOf(sleep));
    }

    @Test
    public void theBreathLightSwitchedOffReachesTheDeviceAndComesBack() {
        SettingAct screen = settings();
        View light = screen.findViewById(R.id.act_setting_item_lite);
        // The breath light starts switched on.
        assertTrue(switchOf(light).isChecked());

        ((View) switchOf(light)).performClick();
        // 300 ms lets the command go out and the switch take the device's answer.
        idle(300);

        // the device takes 01 as off
        assertArrayEquals(new byte[]{0x16, 0x01}, lastCommand());
        assertFalse(switchOf(light).isChecked());
        // The new state is also stored in LitePal under the key isOpenLight, and it reads back as
        // false.
        assertFalse(LitePal.where("key = ?", "isOpenLight").findFirst(StoreKeyValueModel.class).getBoolean());
    }

    @Test
    public void theTextSizeFollowsTheBarAndThePinchOnTheMainScreen() {
        SettingAct screen = settings();
        View size = screen.findViewById(R.id.act_setting_rangmusic_text_size);
        // The text-size bar starts at step 0.
        assertEquals(0, valueOf(size));

        slide(size, 2);
        // The step is stored as the user's text size right after the slide.
        assertEquals(2, (int) UserConfigComponent.getInstance().getUserConfig().getTextSize());

        // back on the main screen, two fingers closing: one step smaller
        idle(1000);
        // Two fingers 300 px apart move to 100 px apart on the main screen.
        pinch(app.main, 300, 100);
        assertEquals(1, (int) UserConfigComponent.getInstance().getUserConfig().getTextSize());
        SettingAct again = app.fromDrawer(R.string.setting, SettingAct.class);
        // Reopened from the drawer, the settings bar reads the size that the pinch stored.
        assertEquals(1, valueOf(again.findViewById(R.id.act_setting_rangmusic_text_size)));
    }

    private static void pinch(Activity screen, float from, float to) {
        // Two pointers: the first keeps the default id 0 and the second gets id 1.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        long now = SystemClock.uptimeMillis();
        // Each step pairs an action with the gap between the fingers: first a second finger coming
        // down, then that finger lifting. Pointer index 1 is shifted into the action's index bits,
        // as MotionEvent expects.
        for (float[] step : new float[][]{{MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, from},
                {MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, to}}) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 10;
            // The first finger stays at x 10 and the second sits the step's gap to its right, so
            // the gap shrinks from the from value to the to value.
            at[1].x = 10 + step[1];
            // The action held as a float is cast back to int, which is exact for these small
            // values; both events share one time.
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) step[0], 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        idle(0);
    }

    @Test
    public void aRecordDeviceOffersToKeepRecordings() {
        // The back end now answers for this serial with a device entry built from "zh-cn" and 1.
        server.devices.put(ConnectedApp.SN, new BackendServer.Device("zh-cn", 1));
        app.startMain();
        // Waits until the app has stored the record type as the last device area, so the settings
        // screen built next knows the device type.
        waitFor(() -> PrefsManager.getInstance().getPrefs().getInt("LAST_DEV_AREA", 0) == DevTypeEnum.TYPE_RECORD.getType());
        SettingAct screen = app.fromDrawer(R.string.setting, SettingAct.class);
        View record = screen.findViewById(R.id.act_setting_item_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(screen.getString(R.string.record_save), ((TextView) record.findViewById(R.id.view_switch_tv_title)).getText().toString());
        // The keep-recordings switch starts on.
        assertTrue(switchOf(record).isChecked());

        ((View) switchOf(record)).performClick();
        idle(300);

        // Switching it off stores false in the user config.
        assertFalse(UserConfigComponent.getInstance().getUserConfig().getMusicSaveService());
    }

    @Test
    public void clearingTheCacheDeletesTheUsersFiles() throws Exception {
        SettingAct screen = settings();
        // A file under the directory named by the device serial, which the clear is expected to
        // empty.
        File kept = new File(UserConfigComponent.getInstance().getDeviceSn(), "202612/1.wav");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), new byte[10]);

        screen.findViewById(R.id.act_setting_clear).performClick();
        // The confirm dialog is found by its message view and then confirmed.
        dialog(screen, R.id.dialog_command_tv_msg).findViewById(R.id.dialog_command_tv_sure).performClick();

        // The file is gone right after the confirm, with no idle in between.
        assertFalse(kept.exists());
        assertEquals(screen.getString(R.string.clear_success),
                ((TextView) dialog(screen, com.welnonix.lib_base.R.id.toast_tv).findViewById(com.welnonix.lib_base.R.id.toast_tv)).getText().toString());
    }

    @Test
    public void loggingOutForgetsTheUserAndOpensTheLogin() {
        SettingAct screen = settings();
        // The login set up by ConnectedApp is in place before logging out.
        assertTrue(UserConfigComponent.getInstance().isLoggedIn());

        screen.findViewById(R.id.act_dev_btn_exit).performClick();
        LinearLayout sheet = dialog(screen, com.welnonix.lib_base.R.id.lib_base_sheet_items).findViewById(com.welnonix.lib_base.R.id.lib_base_sheet_items);
        // The sheet's first item is the logout.
        assertEquals(screen.getString(R.string.exit), ((TextView) sheet.getChildAt(0)).getText().toString());
        sheet.getChildAt(0).performClick();
        idle(0);

        assertFalse(UserConfigComponent.getInstance().isLoggedIn());
        // The stored authorization is emptied to "", not removed.
        assertEquals("", UserConfigComponent.getInstance().getLoginResult().getResult().getAuthorization());
        assertTrue(screen.isFinishing());
        assertTrue(app.main.isFinishing());
        // nextIntent checks that the login screen was started, without building it.
        nextIntent(LogInAct.class);
    }

    @Test
    public void aNewAppLanguageSendsTheDeviceItsResourceAndTakesEffectOnceItIsIn() {
        // A 400-byte resource filled with 7, so the bytes the device receives can be compared
        // whole.
        byte[] resource = new byte[400];
        Arrays.fill(resource, (byte) 7);
        // The release carries the resource and an empty second payload.
        server.publishDeviceRelease(new DeviceRelease("ZY", "T010000", "RES0100", "V1.0.00"), resource, new byte[0]);
        app.startMain();
        // the settings offer this screen in release builds only: it is opened as they open it
        LanguageSetting screen = Robolectric.buildActivity(LanguageSetting.class,
                new android.content.Intent(app.main, LanguageSetting.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.act_language_setting_ry);
        // Row 1 of the language list is English.
        TextView english = rows.getChildAt(1).findViewById(R.id.item_lan_tv);
        assertEquals("English", english.getText().toString());

        rows.getChildAt(1).findViewById(R.id.item_language_ll).performClick();
        // The tap stores the TTS language at once and starts DevUpdateAct.
        assertEquals("en-us", AppConfigComponent.getInstance().getTtsSettings().getCurrentLanguage());
        android.content.Intent intent = nextIntent(DevUpdateAct.class);
        // the language takes effect only once the device has its resource
        assertEquals(LocaleUtils.SIMPLIFIED, LocaleUtils.getLanguageType(screen));
        // The update screen is built from the intent the tap started.
        DevUpdateAct update = Robolectric.buildActivity(DevUpdateAct.class, intent).setup().get();
        idle(0);
        // The device received exactly one file, the published resource.
        assertEquals(1, app.device.getFiles().size());
        assertArrayEquals(resource, app.device.getFiles().get(0));
        assertEquals(update.getString(R.string.dev_update_success), ((TextView) update.findViewById(R.id.dev_update_tv_title)).getText().toString());
        // Once the update screen reports success, the app's language type is no longer SIMPLIFIED.
        assertEquals(3, LocaleUtils.getLanguageType(screen));
    }
}
