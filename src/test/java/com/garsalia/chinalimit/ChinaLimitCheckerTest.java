/*
 * Runs ChinaLimitChecker for a device SN, once against BackendServer and once with no server, and
 * records how it ends: a CodeEvent's code, or "cancel" for a CancelEvent. This test class
 * subscribes to both events itself. The check works in the background and finishes on the main
 * thread, so check alternates short sleeps with running the main looper's tasks until an event
 * arrives. The tests also read the translate status that the check stores in AppConfigComponent's
 * TTS settings.
 */
package com.garsalia.chinalimit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.garsalia.component.AppConfigComponent;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.AppLaunch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.backend.BackendServer;

/**
 * The activation check of a paired device, as BlueScanSuccessFragment starts it once the SN is known: the
 * CodeEvent (the scan screen's page) or CancelEvent (on to the main screen) it ends with, and the translate
 * status it leaves. The activation stand-in always refuses.
 * Runs under flock /tmp/port5002.lock (it binds 5002, 443 and 80).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChinaLimitCheckerTest {

    /**
     * The status a blocked device is left with.
     */
    private static final int BLOCKED = TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus();
    /**
     * A thread-safe queue, since the subscribers run on whichever thread posts the event while the
     * test thread polls.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private Activity activity;

    @Subscribe
    public void onCode(UpgradeEvents.CodeEvent event) {
        events.add(event.getCode());
    }

    @Subscribe
    public void onCancel(UpgradeEvents.CancelEvent event) {
        events.add("cancel");
    }

    @Before
    public void setUp() {
        // AppLaunch.start returns the application, whose shadow is granted READ_PHONE_STATE.
        shadowOf(AppLaunch.start()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A plain activity, set up for start to run against.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppLaunch.reset();
    }

    /** Runs the check and its main-thread steps (the 3 s wait too) until it decides. */
    private Object check(String sn) throws InterruptedException {
        new ChinaLimitChecker().start(activity, sn);
        // At most 2000 rounds of 10 ms, about 20 s; runToEndOfTasks also runs delayed tasks, such
        // as the 3 s wait, at once.
        for (int i = 0; i < 2000 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
        // poll gives null if no event came in time, which then fails the assertion.
        return events.poll();
    }

    private static AppConfigComponent.TtsSettings settings() {
        return AppConfigComponent.getInstance().getTtsSettings();
    }

    @Test
    public void refusedActivationShowsTheLockedPage() throws Exception {
        // The keystore path is taken from a system property given to the test run.
        BackendServer server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        try {
            // 11 is the code for a refused activation.
            assertEquals(11, check("SN0001"));
        } finally {
            // Stopped before the second check, so that check finds no server.
            server.stop();
        }
        assertEquals(BLOCKED, settings().getTranslateStatus());

        // no activation server to ask: blocked as well
        settings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
        // 13 when no server answers; the status was reset to TRANSLATE_NONE first, so BLOCKED
        // shows this check set it.
        assertEquals(13, check("SN0001"));
        assertEquals(BLOCKED, settings().getTranslateStatus());
    }

    @Test
    public void cachedActivatedDeviceSkipsTheCheck() throws Exception {
        // no server runs: the cached state decides at once
        AppLaunch.activated("SN0002");
        // No waiting loop: the cancel must already be queued when start returns.
        new ChinaLimitChecker().start(activity, "SN0002");
        assertEquals("cancel", events.poll());
        // The cached path leaves the status at TRANSLATE_NONE.
        assertEquals(TranslateStatusEnum.TRANSLATE_NONE.getStatus(), settings().getTranslateStatus());
    }
}
