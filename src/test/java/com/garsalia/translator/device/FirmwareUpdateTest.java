/*
 * Tests the device update from the release offer to the transfer. A new ConnectedApp per test
 * connects a device, the main screen or My device offers a release that the BackendServer
 * publishes, the app downloads the files that differ and hands their paths to DevUpdateAct, and
 * the device records what it received. The server is shared by the class and its releases are
 * cleared before each test. Shown is registered on EventBus just before the update screen is set
 * up and, after each progress event, records the value its progress bar shows. The firmware and
 * resource bytes come from seeded Random generators, so every run sends the same content and the
 * two files differ.
 */
package com.garsalia.translator.device;

import static com.garsalia.translator.device.ConnectedApp.dialog;
import static com.garsalia.translator.device.ConnectedApp.idle;
import static com.garsalia.translator.device.ConnectedApp.nextIntent;
import static com.garsalia.translator.device.ConnectedApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsalia.event.UpgradeEvent;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.DevUpdateAct;
import com.garsalia.translator.activity.MyDevAct;
import com.garsalia.ui.view.RoundProgressBar;
import com.welnonix.lib_base.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.backend.BackendServer;
import standin.backend.BackendServer.DeviceRelease;

/**
 * The device update: the release check of the main screen and of "My device", the download of the files the
 * back-end stand-in offers, and their transfer to the device stand-in on DevUpdateAct.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class FirmwareUpdateTest {

    /** The device stand-in reports firmware V1.0.00 and resource RES0100. */
    private static final DeviceRelease CURRENT = new DeviceRelease("ZY", "T010000", "RES0100", "V1.0.00");

    /**
     * One server for all tests; setUp clears its releases.
     */
    private static BackendServer server;
    private ConnectedApp app;
    /**
     * 1000 bytes, which the transfer sends in three groups.
     */
    private final byte[] firmware = new byte[1000];
    /**
     * 500 bytes, which the transfer sends in two groups.
     */
    private final byte[] resource = new byte[500];

    /** What DevUpdateAct's progress bar shows after each progress step. */
    public static class Shown {
        /**
         * One entry per progress event, in the order of arrival.
         */
        final List<Integer> progress = new ArrayList<>();
        /**
         * Set before registration, because the handler reads the bar from this screen.
         */
        ActivityController<DevUpdateAct> screen;

        /**
         * Priority -1 ranks below EventBus's default of 0, so this handler runs after the screen's
         * own handler has updated the bar for the same event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
        public void on(UpgradeEvent.UpgradeProgressEvent event) {
            RoundProgressBar bar = screen.get().findViewById(R.id.view_dev_update_progressbar);
            progress.add(bar.getProgress());
        }
    }

    private final Shown shown = new Shown();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Releases left by an earlier test would change what the app is offered.
        server.deviceReleases.clear();
        // Fixed seeds give the same bytes every run; seeds 5 and 6 keep firmware and resource
        // different.
        new Random(5).nextBytes(firmware);
        new Random(6).nextBytes(resource);
        app = new ConnectedApp(server);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Starts the update screen the app asked for and lets it run. */
    private DevUpdateAct update(Intent intent) {
        // Registered between building and setup, so progress posted while the screen starts is
        // recorded too.
        shown.screen = Robolectric.buildActivity(DevUpdateAct.class, intent);
        EventBus.getDefault().register(shown);
        shown.screen.setup();
        idle(0);
        return shown.screen.get();
    }

    private static String text(DevUpdateAct screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewFirmwareFromMyDeviceIsDownloadedAndSentToTheDeviceWithProgress() throws Exception {
        // The device's own release is published with empty files; the next release differs only in
        // its firmware version.
        server.publishDeviceRelease(CURRENT, new byte[0], new byte[0]);
        // publishDeviceRelease takes the resource before the firmware.
        server.publishDeviceRelease(new DeviceRelease("ZY", "T010000", "RES0100", "V1.0.01"), resource, firmware);
        app.startMain();
        // the main screen offers it first; the user puts it off there
        Dialog offer = dialog(app.main, R.id.dialog_command_tv_msg);
        assertEquals(app.main.getString(R.string.main_per_find_new_dev), ((TextView) offer.findViewById(R.id.dialog_command_tv_msg)).getText().toString());
        offer.findViewById(R.id.dialog_command_tv_no).performClick();

        MyDevAct myDevice = app.fromDrawer(R.string.main_left_title_my_dev, MyDevAct.class);
        RecyclerView rows = myDevice.findViewById(R.id.fg_dev_connect_ry);
        // Row 4 is the update row. Its red mark appears once the release check finds something
        // newer.
        waitFor(() -> rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.view_setting_view_red).getVisibility() == View.VISIBLE);
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        Dialog check = dialog(myDevice, R.id.dialog_command_tv_msg);
        // A visible "no" button means the update is optional.
        assertEquals(View.VISIBLE, check.findViewById(R.id.dialog_command_tv_no).getVisibility());
        check.findViewById(R.id.dialog_command_tv_sure).performClick();

        // only the firmware differs: only it is downloaded and handed to the update screen
        Intent intent = nextIntent(DevUpdateAct.class);
        assertNull(intent.getStringExtra("res"));
        assertArrayEquals(firmware, Files.readAllBytes(Path.of(intent.getStringExtra("firm"))));
        // My device closes itself when it hands over to the update screen.
        assertTrue(myDevice.isFinishing());
        DevUpdateAct screen = update(intent);

        // 1000 bytes in three groups: about 333, 666 and 1000 bytes out of 1000, shown as 33, 66
        // and 100.
        assertEquals(List.of(33, 66, 100), shown.progress);
        assertEquals(1, app.device.getFiles().size());
        assertArrayEquals(firmware, app.device.getFiles().get(0));
        assertEquals(screen.getString(R.string.dev_update_success), text(screen, R.id.dev_update_tv_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dev_update_img).getVisibility());
        screen.findViewById(R.id.dev_update_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDeviceVersionNoLongerSupportedMustBeUpdatedFirmwareThenResource() {
        // Unlike the first test, the device's own release is not published, and both the resource
        // and the firmware version differ.
        server.publishDeviceRelease(new DeviceRelease("ZY", "T010000", "RES0200", "V1.0.01"), resource, firmware);
        app.startMain();
        Dialog offer = dialog(app.main, R.id.dialog_command_tv_msg);
        assertEquals(app.main.getString(R.string.main_per_dev_is_not_new_plaase_update_dev),
                ((TextView) offer.findViewById(R.id.dialog_command_tv_msg)).getText().toString());
        // no way to put it off
        assertEquals(View.GONE, offer.findViewById(R.id.dialog_command_tv_no).getVisibility());
        offer.findViewById(R.id.dialog_command_tv_sure).performClick();

        Intent intent = nextIntent(DevUpdateAct.class);
        File firm = new File(intent.getStringExtra("firm"));
        File res = new File(intent.getStringExtra("res"));
        DevUpdateAct screen = update(intent);
        // During this update, back does not close the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // one bar over both files, weighted by their sizes: 1000 bytes of firmware in 3 groups, 500 of resource in 2
        assertEquals(List.of(22, 44, 66, 83, 100), shown.progress);
        // The firmware goes first, then the resource.
        assertEquals(2, app.device.getFiles().size());
        assertArrayEquals(firmware, app.device.getFiles().get(0));
        assertArrayEquals(resource, app.device.getFiles().get(1));
        // Both downloaded files are deleted once they have been sent.
        assertFalse(firm.exists() || res.exists());
        assertEquals(screen.getString(R.string.dev_update_success), text(screen, R.id.dev_update_tv_title));
    }

    @Test
    public void aFailedDeviceReleaseQueryAfterTheMandatoryOfferHidesTheLoadingAndShowsTheError() {
        server.publishDeviceRelease(new DeviceRelease("ZY", "T010000", "RES0200", "V1.0.01"), resource, firmware);
        app.startMain();
        Dialog offer = dialog(app.main, R.id.dialog_command_tv_msg);
        // the release is withdrawn before the user confirms: the device-release query fails
        server.deviceReleases.clear();
        offer.findViewById(R.id.dialog_command_tv_sure).performClick();

        // The error appears as a dialog holding the base library's toast text view.
        Dialog tip = dialog(app.main, com.welnonix.lib_base.R.id.toast_tv);
        assertEquals(app.main.getString(R.string.dev_download_error_please_tey_again),
                ((TextView) tip.findViewById(com.welnonix.lib_base.R.id.toast_tv)).getText().toString());
        // The loading dialog shown during the query must be closed on failure, not left over the
        // error.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    @Test
    public void anUpdateWhileTheDeviceIsAwayFailsAndTryAgainSendsItOnceItIsBack() throws Exception {
        // The file is written straight into the app's files directory, with no download.
        File firm = new File(MyApplication.appContext.getFilesDir(), "firm.bin");
        Files.write(firm.toPath(), firmware);
        app.device.setInRange(false);
        // The device is out of range and its link is gone before the screen starts. idle(0) lets
        // the app handle the disconnect first.
        app.device.dropLink();
        idle(0);
        // as MyDevConnectFragment hands the downloaded file over
        DevUpdateAct screen = update(new Intent(MyApplication.appContext, DevUpdateAct.class).putExtra("firm", firm.getPath()));

        // The first transfer fails: the title shows the error, the button reads "try again", and
        // cancel is visible.
        assertEquals(screen.getString(R.string.dev_update_error), text(screen, R.id.dev_update_tv_title));
        assertEquals(screen.getString(R.string.try_again), text(screen, R.id.dev_update_btn));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dev_update_tv_cancel).getVisibility());
        // Trying again while the device is away only shows the not-connected message. Nothing
        // reaches the device.
        screen.findViewById(R.id.dev_update_btn).performClick();
        assertEquals(screen.getString(R.string.dev_not_connect), ((TextView) dialog(screen, com.welnonix.lib_base.R.id.toast_tv)
                .findViewById(com.welnonix.lib_base.R.id.toast_tv)).getText().toString());
        assertTrue(app.device.getFiles().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dev_update_img).getVisibility());

        // Back in range and advertising, the device is reconnected by the app during the second of
        // looper time.
        app.device.setInRange(true);
        app.device.advertise(-50);
        idle(1000);
        screen.findViewById(R.id.dev_update_btn).performClick();
        idle(0);
        // Only three entries: the failed attempt recorded no progress, and the retry sends the
        // 1000 bytes in three groups.
        assertEquals(List.of(33, 66, 100), shown.progress);
        assertArrayEquals(firmware, app.device.getFiles().get(0));
        assertEquals(screen.getString(R.string.dev_update_success), text(screen, R.id.dev_update_tv_title));
    }
}
