package com.garsalia.chinalimit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.garsalia.commond.AreaCacheManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.db.SNArea;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.event.UpgradeEvents;
import com.garsalia.translator.AppLaunch;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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

    private static final int BLOCKED = TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus();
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
        shadowOf(AppLaunch.start()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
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
        for (int i = 0; i < 2000 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
        return events.poll();
    }

    private static AppConfigComponent.TtsSettings settings() {
        return AppConfigComponent.getInstance().getTtsSettings();
    }

    @Test
    public void refusedActivationShowsTheLockedPage() throws Exception {
        BackendServer server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        try {
            assertEquals(11, check("SN0001"));
        } finally {
            server.stop();
        }
        assertEquals(BLOCKED, settings().getTranslateStatus());

        // no activation server to ask: blocked as well
        settings().setTranslateStatus(TranslateStatusEnum.TRANSLATE_NONE.getStatus());
        assertEquals(13, check("SN0001"));
        assertEquals(BLOCKED, settings().getTranslateStatus());
    }

    @Test
    public void cachedActivatedDeviceSkipsTheCheck() throws Exception {
        // no server runs: the cached state decides at once
        SNArea area = new SNArea();
        area.setSn("SN0002");
        area.setChinaStatus(1);
        area.save();
        new ChinaLimitChecker().start(activity, "SN0002");
        assertEquals("cancel", events.poll());
        assertEquals(TranslateStatusEnum.TRANSLATE_NONE.getStatus(), settings().getTranslateStatus());
    }

    @Test
    public void trialPromptsAtMostOncePerDay() throws Exception {
        HttpsServer trial = activationAnswer("{\"status\":200,\"result\":{\"status\":2,\"remain_time\":259200}}");
        try {
            assertEquals(12, check("SN0003"));
            assertEquals(3, settings().getRemainDays());
            assertEquals(BLOCKED, settings().getTranslateStatus());
            assertEquals("cancel", check("SN0003"));

            SNArea area = AreaCacheManager.getInstance().getArea("SN0003");
            area.setTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
            area.save();
            assertEquals(12, check("SN0003"));
        } finally {
            trial.stop(0);
        }
    }

    /** The test's own answer of the activation host (api.example, 443), for a state the stand-in never gives. */
    private static HttpsServer activationAnswer(String json) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stand-in.tls.keystore"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/device/1/api/active", exchange -> {
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return server;
    }
}
