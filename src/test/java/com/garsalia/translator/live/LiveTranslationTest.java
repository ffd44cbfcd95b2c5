/*
 * Runs the app's translation flow end to end under Robolectric. Each test starts a BackendServer,
 * logs in by SMS through LoginService and connects a TranslatorDevice through AppLaunch, then
 * opens MainAct and presses the device's button with audio. Each result is checked in three
 * places: the record AreaCacheManager saved, the objects uploaded to the server, and the bytes the
 * device played. The main looper is paused, so every wait goes through await or idle, which
 * advance it by hand while network and speech work finish on other threads. Set-up order matters:
 * server first, then the device registered and activated, then login, then the connection.
 */
package com.garsalia.translator.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsalia.base.AppEnvironment;
import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.bean.LoginResult;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.commond.AreaCacheManager;
import com.garsalia.commond.LanguageInfo;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.server.BluetoothLeService;
import com.garsalia.translator.AppLaunch;
import com.garsalia.translator.MyApplication;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.BuyLanguageAct;
import com.garsalia.translator.activity.MainAct;
import com.garsalia.translator.contract.LoginContract;
import com.garsalia.translator.network.LoginService;
import com.dordeza.lib_ble.baseble.BleManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.device.TranslatorDevice;

/**
 * The core job on the main screen, reached as the app reaches it (logged in through the back end, the device
 * connected): the device's button, the speech service, the feed, the audio back on the device; replay; the paid
 * languages' check. Runs under flock /tmp/port5002.lock (it binds 5002, 443 and 80).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "zh-rCN")
public class LiveTranslationTest {

    /**
     * Used both to request the SMS code and to log in; the server's issued code is looked up by
     * this same string.
     */
    private static final String PHONE = "+8613800000000";
    /**
     * Static, so it keeps counting across the tests of one run: each setUp increments it, giving
     * every test's device a new address, for example B2:00:00:00:00:01 and then B2:00:00:00:00:02.
     */
    private static int devices;

    private BackendServer server;
    private ServiceController<BluetoothLeService> service;
    private TranslatorDevice device;
    private MainAct main;

    @Before
    public void setUp() throws Exception {
        // The keystore path comes from a system property; the server must be listening before
        // AppLaunch.start so the app's first requests reach it.
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        AppLaunch.start();
        // a device the back end knows, that passed the activation check before
        server.devices.put("TD00000000000000001", new BackendServer.Device("zh-cn", 0));
        // Activates the same serial that was just put into server.devices.
        AppLaunch.activated("TD00000000000000001");
        logIn();
        // the scan screen's service and scanner: the device advertises, the app connects and binds
        device = new TranslatorDevice(String.format("B2:00:00:00:00:%02X", ++devices), "TD-01", 80);
        service = AppLaunch.connect(device);
        // Gives the main looper 300 ms of virtual time so the connection and binding settle before
        // a test opens MainAct.
        idle(300);
    }

    @After
    public void tearDown() {
        // main stays null in tests that never call openMain, so the unregister is skipped there.
        if (main != null) {
            // MainAct's own destroy ends the process; the next test's screen must not hear this one's events
            EventBus.getDefault().unregister(main);
        }
        BleConnectManager.getInstance().disconnect();
        BleManager.getInstance().disconnect();
        service.destroy();
        // Runs main-thread work that is already due before the server stops and AppLaunch resets
        // the app for the next test.
        idle(0);
        server.stop();
        AppLaunch.reset();
    }

    /** The login screen's SMS login: the code the back end issued, then the login stored as the screen stores it. */
    private void logIn() {
        LoginService login = new LoginService();
        // The success callback is left empty; the test instead polls the server until it has
        // recorded a code for PHONE, and any request error fails the test.
        login.sendSmsCode(PHONE, "text", new LoginContract.LoginModel.LoginHttpCallback() {
            @Override
            public void onResponse(BaseHttpResponse response) {
            }

            @Override
            public void onResponseError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        await(() -> server.issuedCode(PHONE) != null);
        // A one-element array is a holder the anonymous callback can write into; await polls it
        // until the login result arrives.
        LoginResult[] result = new LoginResult[1];
        login.login(PHONE, server.issuedCode(PHONE), 1, "zh-cn", new LoginContract.LoginModel.LoginCallback() {
            @Override
            public void onLoginResult(LoginResult loginResult) {
                result[0] = loginResult;
            }

            @Override
            public void onLoginError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        await(() -> result[0] != null);
        UserConfigComponent.getInstance().saveLogin(result[0]);
    }

    private void openMain() {
        // setup() drives the activity to resumed and visible; idle(0) then runs the work that this
        // posted to the main looper.
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        idle(0);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task that falls due;
        // with 0 it runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread's work until the condition holds (the network and the speech answer on threads). */
    private static void await(BooleanSupplier condition) {
        // The condition is checked before each round, so one that already holds costs nothing;
        // otherwise each round idles 10 ms and sleeps 10 ms of real time, failing after 2000
        // rounds, about 20 s of wall time.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 2000);
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the feed's rows as shown: a translation as "text | translation", an error row as its message. */
    private List<String> feed() {
        // Lets 100 ms pass so pending adapter updates are laid out first; only rows currently
        // attached to the RecyclerView are read.
        idle(100);
        RecyclerView list = main.getRyMain();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<String> texts = new ArrayList<>();
            // Ids are tried in this fixed order and missing ones are skipped, so a translation row
            // reads "src | dest", an error row shows only its message, and a row with none of them
            // gives "".
            for (int id : new int[]{R.id.item_main_left_tv_china, R.id.item_main_left_tv_english, R.id.error_item_tv}) {
                TextView view = row.findViewById(id);
                if (view != null) texts.add(view.getText().toString());
            }
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static byte[] raw(int id) throws Exception {
        try (InputStream in = MyApplication.appContext.getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    /** Presses the device's button with the speech and waits for the spoken translation on the device. */
    private TranslateResultModel translate(byte[] audio) throws Exception {
        device.pressButton(audio);
        // Polls until the newest record without feedback exists, which marks the translation as
        // saved.
        await(() -> AreaCacheManager.getInstance().findLastUnfeedback() != null);
        TranslateResultModel saved = AreaCacheManager.getInstance().findLastUnfeedback();
        // A relative path: a directory named after the device serial, then the record's resource
        // path.
        File dest = new File(UserConfigComponent.getInstance().getDeviceSn(), saved.getResourcePath());
        // The spoken audio is complete once the bytes the device played equal the file's length;
        // this holds only when the device played nothing earlier in the test.
        await(() -> device.getPlayedAudio().length == dest.length());
        // The uploaded source object must be byte for byte the audio that was pressed.
        assertArrayEquals(audio, server.getObject(saved.getBucket(), saved.getSrc()));
        return saved;
    }

    /** A pack of the language bought on the back end: an order as the buy screen makes it, paid by the test's own call. */
    private void buy(String language, long millis) throws Exception {
        // Product id 1, with one argument set to millis converted to days (20000 ms gives about
        // 0.00023 of a day); the order body below names this same product id 1 with a quantity of
        // 1.
        server.products.add(new BackendServer.Product(1, language, null, 100, millis / 86400000.0, 1, ""));
        HttpURLConnection order = (HttpURLConnection) new URL("https://api.service.example:5002/v1/api/purchase/order/create").openConnection();
        order.setRequestMethod("POST");
        order.setDoOutput(true);
        order.setRequestProperty("Content-Type", "application/json");
        // Sends the same headers the app sends, as the buy screen's order would.
        AppEnvironment.getHeaders().forEach(order::setRequestProperty);
        order.getOutputStream().write("{\"system\":\"wechat\",\"products\":\"[{\\\"product\\\":1,\\\"num\\\":1}]\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, order.getResponseCode());
        // The server marks the order paid directly; no payment step runs in between.
        server.markPaid(server.lastOrderId());
    }

    private static byte[] speech(int length) {
        byte[] audio = new byte[length];
        // Seeded by the length, so equal lengths always give the same bytes and every run is
        // repeatable.
        new Random(length).nextBytes(audio);
        return audio;
    }

    @Test
    public void freePairIsRecognisedTranslatedShownSavedAndSpokenOnTheDevice() throws Exception {
        openMain();
        TranslateResultModel saved = translate(speech(4000));

        // half a second of audio, recognised and translated into English by the speech service
        String text = saved.getSrcString();
        assertTrue(text, text.startsWith("speech 0.50 s "));
        assertEquals("[en] " + text, saved.getDestString());
        assertEquals(Arrays.asList("zh", "en"), Arrays.asList(saved.getFromLanguage(), saved.getToLanguage()));
        assertEquals(text + " | [en] " + text, feed().get(0));
        // the spoken translation: kept on the phone, uploaded with the record, played on the device
        byte[] speech = Files.readAllBytes(new File(UserConfigComponent.getInstance().getDeviceSn(), saved.getResourcePath()).toPath());
        // Worked case: a 20-character text needs a file of 25 × 480 to 25 × 480 + 479 bytes, since
        // the integer division drops the remainder.
        assertEquals(text.length() + 5, speech.length / 480);
        // The same bytes were uploaded as the record's dest object and played on the device.
        assertArrayEquals(speech, server.getObject(saved.getBucket(), saved.getDest()));
        assertArrayEquals(speech, device.getPlayedAudio());
    }

    @Test
    public void aTapOnTheItemOrAShortPressWithin30sReplaysTheTranslationOnTheDevice() throws Exception {
        openMain();
        TranslateResultModel saved = translate(speech(4000));
        byte[] speech = device.getPlayedAudio();
        // Row 0 is the only row after one translation.
        View item = main.getRyMain().getChildAt(0);

        // a tap on the item plays its saved audio
        item.performClick();
        // Played audio accumulates on the device, so each replay adds one more speech.length.
        await(() -> device.getPlayedAudio().length == 2 * speech.length);
        // a short press (under 720 bytes of audio) within 30 s of that playback plays it again
        device.pressButton(new byte[300]);
        await(() -> device.getPlayedAudio().length == 3 * speech.length);
        // once gone from the phone, the audio is fetched from the storage first
        File dest = new File(UserConfigComponent.getInstance().getDeviceSn(), saved.getResourcePath());
        // delete() returns false, failing the test, if the file was not there.
        assertTrue(dest.delete());
        idle(1000);
        item.performClick();
        await(() -> device.getPlayedAudio().length == 4 * speech.length);
        // Only the fourth slice is compared, and the file must have been written back with the
        // same bytes.
        assertArrayEquals(speech, Arrays.copyOfRange(device.getPlayedAudio(), 3 * speech.length, 4 * speech.length));
        assertArrayEquals(speech, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void aPressForAPaidLanguageNotBoughtOrWithoutNetworkIsRefusedWithItsPromptOnTheDevice() throws Exception {
        // zh -> th is a paid pair (app_config.json) that this user never bought
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.toLanguage, "th");
        openMain();

        // 4000 bytes is above the 720-byte short-press limit, so this press starts a session
        // rather than a replay.
        device.pressButton(new byte[4000]);
        byte[] over = raw(R.raw.th_over);
        await(() -> device.getPlayedAudio().length == over.length);
        assertArrayEquals(over, device.getPlayedAudio());

        // without network the network prompt comes first
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        device.pressButton(new byte[4000]);
        byte[] network = raw(R.raw.checknetwork);
        // Played audio now holds the pack prompt followed by the network prompt.
        await(() -> device.getPlayedAudio().length == over.length + network.length);
        assertArrayEquals(network, Arrays.copyOfRange(device.getPlayedAudio(), over.length, over.length + network.length));

        // each session was refused and the device asked for its status (26), on which the prompt came
        assertEquals(2, device.getCommands().stream().filter(c -> Arrays.equals(c, new byte[]{0x26})).count());
        assertNull(AreaCacheManager.getInstance().findLastUnfeedback());
        // Neither refused press saved a record or added a feed row.
        assertEquals(List.of(), feed());
    }

    @Test
    public void aBoughtPackTranslatesUntilTheBackEndReportsItsTimeUsedUp() throws Exception {
        // 20 s of th, bought before the main screen asks the back end for the user's packs
        UserConfigComponent.getInstance().updateValue(UserConfigComponent.Key.toLanguage, "th");
        buy("th", 20000);
        openMain();
        // With a default of 0, the wait ends only once a positive remaining value has been stored
        // for th.
        await(() -> PrefsManager.getInstance().getPrefs().getLong("PAY_REMAIN" + "th", 0L) > 0);

        // 20 s of speech (2048 bytes a second as the app counts it) is translated, then reported as used
        byte[] audio = speech(40960);
        TranslateResultModel saved = translate(audio);
        assertEquals("[th] " + saved.getSrcString(), saved.getDestString());
        // The default is 1 here, so a missing key cannot pass as used up; only a stored 0 ends the
        // wait.
        await(() -> PrefsManager.getInstance().getPrefs().getLong("PAY_REMAIN" + "th", 1L) == 0);

        // the next press is refused with the pack's prompt
        int played = device.getPlayedAudio().length;
        List<String> rows = feed();
        device.pressButton(audio);
        byte[] over = raw(R.raw.th_over);
        await(() -> device.getPlayedAudio().length == played + over.length);
        assertArrayEquals(over, Arrays.copyOfRange(device.getPlayedAudio(), played, played + over.length));
        assertEquals(rows, feed());
    }

    @Test
    public void aPackExpiredAtTheStartIsAnnouncedAndLeadsToItsPurchase() throws Exception {
        // A 1 ms pack has already run out when the main screen fetches the user's packs.
        buy("th", 1);
        openMain();
        await(() -> PrefsManager.getInstance().getPrefs().getBoolean("PAY_DIALOG" + "th", false));

        // The expected title is language_over filled with element 1 of th's support info.
        String title = String.format(main.getResString(R.string.language_over), LanguageInfo.getInstance().getSupportInfo(main, "th")[1]);
        // Several dialogs may be shown; the one picked is the one whose save text matches that
        // title exactly.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_save_tv) != null
                && title.equals(((TextView) d.findViewById(R.id.dialog_save_tv)).getText().toString())).findFirst().get();
        // Its save button must start BuyLanguageAct for th.
        dialog.findViewById(R.id.dialog_save_btn).performClick();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyLanguageAct.class.getName(), buy.getComponent().getClassName());
        assertEquals("th", buy.getStringExtra("language"));
    }

    @Test
    public void speechServiceDownShowsTheErrorItemAndItsPromptOnTheDevice() throws Exception {
        openMain();
        // the main screen has the device's region before the service goes down
        await(() -> AreaCacheManager.getInstance().getArea("TD00000000000000001").getArea() != null);
        // From here every request to the back end fails.
        server.stop();

        device.pressButton(new byte[4000]);
        byte[] prompt = raw(R.raw.request_timeout);
        await(() -> device.getPlayedAudio().length == prompt.length);

        assertArrayEquals(prompt, device.getPlayedAudio());
        // The feed holds a single error row, its message formatted with 160, and no record was
        // saved.
        assertEquals(List.of(String.format(main.getResString(R.string.adapter_not_listener_clean_inter), 160)), feed());
        assertNull(AreaCacheManager.getInstance().findLastUnfeedback());
    }
}
