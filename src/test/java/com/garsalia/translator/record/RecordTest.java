/*
 * Each test starts from a fresh launch with an activated device, a bind code, user u1, and a
 * TranslatorDevice that replays a fixed audio buffer when recording, with BluetoothLeService
 * connected to it. Helpers open screens through Robolectric and keep their controllers in screens
 * so that tearDown can end them. They read saved recordings from AreaCacheManager and locate their
 * files under the device SN folder. Tests press the device's record key and the screens' buttons,
 * then check the command frames the device received, the button images, the wave bars, the list
 * rows and the WAV files on disk. tearDown disconnects both BLE managers, destroys the service and
 * resets the launch.
 */
package com.garsalia.translator.record;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeza.lib_ble.baseble.BleManager;
import com.dordeza.spark.SparkHelper;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.commond.WavRecorder;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.RecordPenModel;
import com.garsalia.enums.RecordTypeEnum;
import com.garsalia.server.BluetoothLeService;
import com.garsalia.translator.AppLaunch;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.MainAct;
import com.garsalia.translator.activity.record.RecordAct;
import com.garsalia.translator.activity.record.RecordListAct;
import com.garsalia.ui.view.WaveView;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.backend.BackendServer;
import standin.device.TranslatorDevice;

/**
 * Record-pen mode as the drawer opens it for a record device: recordings from the device stand-in's audio on
 * RecordAct (RecordPresenter, WavRecorder, WaveView), and the saved ones on RecordListAct.
 * The drawer test runs under flock /tmp/port5002.lock (it binds 5002, 443 and 80).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecordTest {

    /**
     * The static counter gives each test its own device address: B0:00:00:00:01:01, then :02, and
     * so on.
     */
    private static int devices;
    /** Twelve groups of the device's G.722: 17280 bytes of PCM, one bar of the wave view. */
    private final byte[] audio = new byte[12 * 360];
    /**
     * Every screen opened through open, kept so tearDown can end it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ServiceController<BluetoothLeService> service;
    private TranslatorDevice device;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Clearing the static recorder makes each test start without one left over from the test
        // before.
        WavRecorder.instance = null;
        AppLaunch.start();
        AppLaunch.activated("TD00000000000000001");
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.DeviceBindCode, "00112233445566778899aabbccddeeff");
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.UserId, "u1");
        device = new TranslatorDevice(String.format("B0:00:00:00:01:%02X", ++devices), "TD-01", 80);
        // The fixed seed gives the same 4320 bytes on every run, so the decoded PCM the tests
        // expect is reproducible.
        new Random(5).nextBytes(audio);
        device.setRecordAudio(audio);
        service = AppLaunch.connect(device);
        // Lets the connect and bind exchange queued on the looper finish before a test opens any
        // screen.
        idle(300);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // MainAct is only unregistered from the EventBus and not destroyed, as in
            // MainScreen.start, because ending it without a mode ends the process.
            if (screen.get() instanceof MainAct) {
                EventBus.getDefault().unregister(screen.get());
            } else {
                screen.pause().stop().destroy();
            }
        }
        BleConnectManager.getInstance().disconnect();
        BleManager.getInstance().disconnect();
        service.destroy();
        idle(0);
        AppLaunch.reset();
    }

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume, and idle(0) then runs the work those steps posted.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle(0);
        return screen.get();
    }

    /** The screen the app opened last, started as the app asked for it. */
    private <T extends Activity> T openNext(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so a second call returns the
        // following one; when no intent is queued, the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** RecordAct as the drawer opens it, with what MainAct set up before: the user folder and the battery read. */
    private RecordAct openRecordScreen() {
        // The SN value set here is the root folder that recording() resolves paths against, e.g.
        // <root>/u1/record/meeting.wav.
        UserConfigComponent.getInstance().setDeviceSn(AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/u1");
        CommandSender.getInstance().readBattery();
        idle(0);
        return open(RecordAct.class, null);
    }

    /** The saved recordings, oldest first. */
    private static List<RecordPenModel> saved() {
        return AreaCacheManager.getInstance().findPenRecordsByType(RecordTypeEnum.WAV.getType());
    }

    private File recording(RecordPenModel model) {
        return new File(UserConfigComponent.getInstance().getDeviceSn(), model.getPath());
    }

    /** Whether the app wrote this command to the device. */
    private boolean sent(int... frame) {
        // The frame is taken as ints so literals like 0x14 need no casts. A match needs exactly
        // the same length, so sent(0x14, 0x05) does not match a longer frame that starts with
        // those bytes.
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        return device.getCommands().stream().anyMatch(c -> java.util.Arrays.equals(c, bytes));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // A second of looper time lets dialogs, saves and screen starts that the click triggers
        // complete.
        idle(1000);
    }

    private static void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(0);
    }

    private static int image(View view) {
        // Resolves the resource id the drawable was loaded from, which tests compare with R.mipmap
        // ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Two recordings made on the device, then the list opened from the record screen. */
    private RecordListAct recordTwiceAndOpenList() {
        RecordAct record = openRecordScreen();
        for (int i = 0; i < 2; i++) {
            // Each pair of presses starts and ends one part, and the 2000 ms lets it be saved; two
            // rounds leave two saved recordings.
            device.pressRecordKey();
            idle(0);
            device.pressRecordKey();
            idle(2000);
        }
        click(record, R.id.act_record_img_title_right);
        return openNext(record, RecordListAct.class);
    }

    private static View row(RecordListAct list, int position) {
        RecyclerView rows = list.findViewById(R.id.act_recordList_ry);
        // A fixed 1080 x 1920 layout makes the layout manager create row views. findViewByPosition
        // returns null for a row that is not laid out.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void theDrawerOpensTheRecordScreenForARecordDevice() throws Exception {
        // The server binds real ports, and its TLS keystore path comes from a system property.
        BackendServer server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        try {
            server.devices.put("TD00000000000000001", new BackendServer.Device("zh-cn", 1));
            // the logged-in user's bucket, where the drawer fetches the head image from
            UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.Bucket, BackendServer.USER_BUCKET);
            MainAct main = open(MainAct.class, null);
            // MainAct reads the SN, asks the region endpoint, and the record device gets the drawer's record entry
            View entry = null;
            // Polls at most 50 rounds of 100 ms real sleep plus 100 ms looper time, and stops as
            // soon as a row titled with the record string appears.
            for (int i = 0; i < 50 && entry == null; i++) {
                Thread.sleep(100);
                idle(100);
                RecyclerView drawer = main.findViewById(R.id.act_main_draw_heard_ry);
                drawer.measure(0, 0);
                // The drawer is laid out again each round so the rows from the region answer
                // become children.
                drawer.layout(0, 0, 800, 1920);
                for (int row = 0; row < drawer.getChildCount(); row++) {
                    TextView title = drawer.getChildAt(row).findViewById(R.id.view_left_tv_one);
                    if (title.getText().toString().equals(main.getString(R.string.record))) {
                        entry = drawer.getChildAt(row);
                    }
                }
            }
            entry.performClick();
            idle(0);

            assertTrue(sent(0x14, 0x03));
            assertEquals(RecordAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRecordingStartsPausesResumesAndStopsEachPartSavedAsWavAndRecord() throws Exception {
        RecordAct screen = openRecordScreen();
        WaveView wave = screen.findViewById(R.id.waveView);
        int[] bars = {0};
        wave.setOnValuesChangeListener(() -> bars[0]++);

        // start: the device's record key asks, the app grants it (14 05) and takes the audio
        device.pressRecordKey();
        idle(0);
        assertTrue(sent(0x14, 0x05));
        assertEquals(R.mipmap.act_record_botton_end, image(screen.findViewById(R.id.act_record_img_start)));
        // The audio buffer holds exactly one bar's worth (twelve groups), so one delivery produces
        // one value change.
        assertEquals(1, bars[0]);

        // pause: the device ends the part (0B), the app saves it
        device.pressRecordKey();
        idle(2000);
        assertEquals(R.mipmap.act_record_botton_start, image(screen.findViewById(R.id.act_record_img_start)));
        // resume, then stop from the list button: the app stops the device (14 02), saves and opens the list
        device.pressRecordKey();
        idle(0);
        click(screen, R.id.act_record_img_title_right);
        // The list button while recording asks first; this confirms the dialog.
        clickDialogButton(R.id.dialog_pay_btn);

        assertTrue(sent(0x14, 0x02));
        openNext(screen, RecordListAct.class);
        List<RecordPenModel> saved = saved();
        // Two parts are saved: start to pause, and resume to stop.
        assertEquals(2, saved.size());
        // Decoding the same buffer gives the expected PCM: 4320 bytes become 17280 bytes.
        byte[] pcm = new SparkHelper().decode(audio);
        for (RecordPenModel model : saved) {
            assertEquals(1, model.getConver());
            byte[] wav = Files.readAllBytes(recording(model).toPath());
            // A 44-byte WAV header plus 17280 PCM bytes gives 17324 bytes.
            assertEquals(44 + pcm.length, wav.length);
            // Bytes 40 to 42 are the low three bytes of the little-endian data chunk size in the
            // WAV header; three bytes are enough because 17280 is far below 2^24.
            assertEquals(pcm.length, (wav[40] & 0xFF) | (wav[41] & 0xFF) << 8 | (wav[42] & 0xFF) << 16);
            assertArrayEquals(pcm, java.util.Arrays.copyOfRange(wav, 44, wav.length));
        }
    }

    @Test
    public void theStopButtonStopsARecordingWhenTheBatteryRunsLowWithoutCharging() {
        RecordAct screen = openRecordScreen();
        device.pressRecordKey();
        idle(0);
        // the battery falls to 5 % and the device reports it is not charging (25 00)
        device.setBattery(5);
        device.send(new byte[]{0x25, 0x00});
        idle(0);

        click(screen, R.id.act_record_img_start);

        assertTrue(sent(0x14, 0x02));
        assertFalse(sent(0x14, 0x00));
        assertEquals(R.mipmap.act_record_botton_start, image(screen.findViewById(R.id.act_record_img_start)));
    }

    @Test
    public void backWhileRecordingAsksThenSavesAndLeavesOnTheDevicesAnswer() {
        RecordAct screen = openRecordScreen();
        device.pressRecordKey();
        idle(0);

        screen.onBackPressed();
        idle(0);
        // The first back press only shows the confirm dialog; the screen stays open until it is
        // answered.
        assertFalse(screen.isFinishing());
        clickDialogButton(R.id.dialog_pay_btn);

        assertTrue(sent(0x14, 0x04));
        assertTrue(screen.isFinishing());
        RecordPenModel saved = saved().get(0);
        // One part of four times the buffer: 4320 × 4 = 17280 PCM bytes plus the 44-byte header,
        // 17324 bytes.
        assertEquals(44 + audio.length * 4, recording(saved).length());
    }

    @Test
    public void theListShowsTheRecordingsNewestFirst() {
        RecordListAct list = recordTwiceAndOpenList();

        List<RecordPenModel> saved = saved();
        // Reversed so index 0 is the newest, matching the list's top row.
        java.util.Collections.reverse(saved);
        for (int i = 0; i < 2; i++) {
            View row = row(list, i);
            assertEquals(saved.get(i).getRocordName(), ((TextView) row.findViewById(R.id.item_record_tv_name)).getText().toString());
            // 17324 bytes / 1024 ≈ 16.92, shown to one decimal as 16.9 KB.
            assertEquals("16.9 KB", ((TextView) row.findViewById(R.id.item_record_tv_length)).getText().toString());
        }
        // Opening the list leaves every saved recording with isRead set to 1.
        assertTrue(saved().stream().allMatch(m -> m.getIsRead() == 1));
    }

    /** The message of the tip the app showed last. */
    private static String tip() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.toast_tv)).getText().toString();
    }

    /** Clicks the view showing this text under root. */
    private static boolean clickText(View root, String text) {
        // Returns performClick's result, which is true only when the view has a click listener.
        // The search is depth-first and stops at the first view that took the click.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aRecordingPlaysToItsEnd() {
        RecordListAct list = recordTwiceAndOpenList();
        // The newest recording (index 1, since saved is oldest first) is shown in row 0.
        // Registering it with a 540 ms duration and no preparation delay lets the shadow player
        // accept the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording(saved().get(1)).getPath()), new ShadowMediaPlayer.MediaInfo(540, 0));

        row(list, 0).findViewById(R.id.item_record_img).performClick();
        idle(0);
        assertEquals(R.mipmap.act_record_item_stop, image(row(list, 0).findViewById(R.id.item_record_img)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_record_seekbar).getVisibility());

        // 600 ms exceeds the 540 ms duration, so playback reaches its end and the row goes back to
        // the play image.
        idle(600);
        assertEquals(R.mipmap.act_record_item_play, image(row(list, 0).findViewById(R.id.item_record_img)));
    }

    @Test
    public void renameMovesTheFileAndTheRecord() {
        RecordListAct list = recordTwiceAndOpenList();
        // Row 0 shows the newest recording, which is the last entry of saved.
        File before = recording(saved().get(1));

        row(list, 0).findViewById(R.id.changename).performClick();
        idle(0);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_et)).setText("meeting");
        clickDialogButton(R.id.dialog_command_tv_sure);

        RecordPenModel renamed = saved().get(1);
        // The new name becomes the file name with .wav under the record folder.
        assertEquals("record/meeting.wav", renamed.getPath());
        assertFalse(before.exists());
        assertEquals(44 + audio.length * 4, recording(renamed).length());
        assertEquals("meeting", ((TextView) row(list, 0).findViewById(R.id.item_record_tv_name)).getText().toString());
    }

    @Test
    public void renameRefusesAnEmptyBlankSymbolLongOrTakenName() {
        RecordListAct list = recordTwiceAndOpenList();
        String taken = saved().get(0).getRocordName();
        // Each pair holds an input name and the tip expected for it. The taken name belongs to the
        // oldest recording, and 51 x's is one over a length of 50.
        String[][] cases = {{"", list.getString(R.string.tile_not_empty)}, {"  ", list.getString(R.string.title_1)},
                {"a/b", list.getString(R.string.title_2)}, {"x".repeat(51), list.getString(R.string.record_name_to_long)},
                {taken, list.getString(R.string.title_3)}};
        for (String[] rename : cases) {
            row(list, 0).findViewById(R.id.changename).performClick();
            // A second of looper time lets the rename dialog show before its text field is read.
            idle(1000);
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_et)).setText(rename[0]);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_command_tv_sure).performClick();
            idle(0);
            assertEquals(rename[1], tip());
            // Dismissing the dialog makes the next click's dialog the latest one for the following
            // case.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // After all five refusals, the newest recording's file is still at its old path.
        assertTrue(recording(saved().get(1)).exists());
    }

    @Test
    public void deleteAfterTheSheetRemovesRowFileAndRecord() {
        RecordListAct list = recordTwiceAndOpenList();
        File newest = recording(saved().get(1));

        row(list, 0).findViewById(R.id.delete).performClick();
        idle(0);
        // The sheet shown by the delete button is searched for the sure-delete text; the assert
        // needs that view to take the click.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.sure_delete)));
        idle(0);

        assertEquals(1, saved().size());
        assertFalse(newest.exists());
        // The adapter count shows that the row left the list, not just the stored record.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.act_recordList_ry)).getAdapter().getItemCount());
    }

    @Test
    public void shareFromTheLongPressMenuOffersTheWavThroughTheFileProvider() {
        RecordListAct list = recordTwiceAndOpenList();

        // A long press opens a popup window, read back through the application shadow.
        row(list, 0).findViewById(R.id.item_record_cl).performLongClick();
        idle(0);
        assertTrue(clickText(shadowOf(list.getApplication()).getLatestPopupWindow().getContentView(), list.getString(R.string.record_share)));

        Intent chooser = shadowOf(list).getNextStartedActivity();
        // The started intent is a chooser that wraps the send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/x-wav", share.getType());
        android.net.Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garsalia.translator.provider", uri.getAuthority());
        // The shared URI ends in the newest recording's file name.
        assertEquals(recording(saved().get(1)).getName(), uri.getLastPathSegment());
    }
}
