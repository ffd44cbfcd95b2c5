/*
 * Drives the app's main screen end to end under Robolectric. Each test logs in through a
 * MainScreen helper and starts MainAct. It then feeds the screen records, device events or
 * server-side settings, and checks the feed, dialogs, tips, clipboard, locally stored records and
 * started activities. One backend server is started for the whole class and kept in MainScreen's
 * static field, so every test talks to it. The promotion and app-release tests undo their server
 * changes in finally blocks. WeChat traffic is captured by replacing WxApiHelper's static api
 * field with a proxy that records sendReq calls.
 */
package com.garsalia.translator.main;

import static com.garsalia.translator.main.MainScreen.click;
import static com.garsalia.translator.main.MainScreen.dialog;
import static com.garsalia.translator.main.MainScreen.feed;
import static com.garsalia.translator.main.MainScreen.pull;
import static com.garsalia.translator.main.MainScreen.tip;
import static com.garsalia.translator.main.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.garsalia.commond.AreaCacheManager;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.BuyLanguageAct;
import com.garsalia.translator.activity.MainAct;
import com.garsalia.translator.activity.WebViewAct;
import com.garsalia.translator.wxapi.WxApiHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/**
 * The main screen as the app reaches it after login and pairing, against the back-end and device stand-ins.
 * Runs under flock /tmp/port5002.lock (it binds 5002, 443 and 80).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "zh-rCN-w360dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActTest {

    /**
     * Passed as the same starting value to every uploadRecords call, so each test uploads its
     * records from one fixed point.
     */
    private static final long DAY1 = 1_700_000_000_000L;
    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own
     * MainScreen; tearDown stops it.
     */
    private final MainScreen screen = new MainScreen();

    @BeforeClass
    public static void startServer() throws Exception {
        MainScreen.server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test; any server state a test leaves behind lasts until here.
        MainScreen.server.stop();
    }

    @After
    public void tearDown() {
        // @After also runs when a test fails, so the screen is stopped even after a failed
        // assertion.
        screen.stop();
    }

    /** A long press on the feed's row that shows this text; returns the item menu it opens. */
    private View longClickRow(MainAct act, String text) {
        // find may return a view nested inside the row, such as a text view, so the loop below
        // climbs parents until it reaches the recycler's direct child, which is the whole row
        // item.
        View row = MainScreen.find(act.getRyMain(), text);
        while (row.getParent() != act.getRyMain()) {
            row = (View) row.getParent();
        }
        // The long press goes to the row view itself, so the row's own long-click handling opens
        // the item menu.
        row.performLongClick();
        // Lets pending main-looper work run so the popup is actually shown before it is read.
        MainScreen.idle(0);
        // The menu is the most recent popup window the application has shown; callers then click
        // one of its entries by text.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void pullDownShowsTheHistoryPageByPageAndKeepsItLocally() throws Exception {
        // Three of the five records count as made on this phone, so the local store must end up
        // holding all five, not just those three.
        MainAct act = screen.login().start();
        // the last three made on this phone, which keeps them too
        screen.uploadRecords(act, DAY1, 3, "早上好", "你好", "谢谢", "不客气", "再见");

        pull(act);
        // A single pull brings all five records into the feed.
        waitFor(() -> feed(act).size() == 5);
        MainScreen.snap(act);

        assertEquals(List.of("早上好", "你好", "谢谢", "不客气", "再见"), feed(act));
        assertEquals(5, act.getRyMain().getAdapter().getItemCount());
        // The limit of 10 is above the 5 uploaded, so a count of 5 means every fetched record was
        // also stored locally.
        assertEquals(5, AreaCacheManager.getInstance().findRecordsBefore(System.currentTimeMillis(), 10).size());
        // nothing older, here or on the server
        pull(act);
        // A second pull finds nothing older and only shows the no-more-data tip; the feed stays at
        // five rows.
        waitFor(() -> act.getString(R.string.main_per_not_has_more_data).equals(tip()));
        assertEquals(act.getString(R.string.main_per_not_has_more_data), tip());
        assertEquals(5, feed(act).size());
    }

    @Test
    public void itemMenuCopiesAndDeletes() throws Exception {
        MainAct act = screen.login().start();
        screen.uploadRecords(act, DAY1, 0, "早上好", "谢谢");
        pull(act);
        waitFor(() -> feed(act).size() == 2);

        // The copied text is the source label plus the text, a newline, then the answer label plus
        // the translation. The server's translation here is the source text prefixed with "[en] ".
        click(longClickRow(act, "早上好"), act.getString(R.string.pop_copy));
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(act.getString(R.string.src) + "早上好\n" + act.getString(R.string.asring) + "[en] 早上好",
                clipboard.getText().toString());
        assertEquals(act.getString(R.string.copy_success), tip());

        // Deleting asks for confirmation first, so a second click on the dialog's delete button is
        // needed.
        click(longClickRow(act, "早上好"), act.getString(R.string.pop_delete));
        click(dialog(), act.getString(R.string.main_button_delete));
        waitFor(() -> feed(act).size() == 1);
        assertEquals(List.of("谢谢"), feed(act));
        assertEquals(act.getString(R.string.delete_success), tip());
        // The local store drops the record as well, going from two to one.
        assertEquals(1, AreaCacheManager.getInstance().findRecordsBefore(System.currentTimeMillis(), 10).size());
    }

    @Test
    public void selectModeSharesToWechatAndDeletesTheChosenRecords() throws Exception {
        MainAct act = screen.login().start();
        // The proxy must be installed before sharing, or the request would go to the real SDK
        // instead of the list.
        List<BaseReq> wechat = catchWechatRequests();
        screen.uploadRecords(act, DAY1, 0, "早上好", "谢谢", "再见");
        pull(act);
        waitFor(() -> feed(act).size() == 3);

        // The "select" menu entry only enters select mode and leaves the pressed row unselected.
        // That is why clicking both rows afterwards gives a count of 2 rather than 1.
        click(longClickRow(act, "早上好"), act.getString(R.string.pop_select));
        click(act.getRyMain(), "早上好");
        click(act.getRyMain(), "谢谢");
        View toolbar = act.findViewById(R.id.act_main_toolbar);
        assertNotNull(MainScreen.find(toolbar, String.format(act.getString(R.string.main_act_select), "2")));

        click(act.findViewById(R.id.act_main_bottom), act.getString(R.string.record_share));
        waitFor(() -> MainScreen.find(dialog(), act.getString(R.string.share_to_friend)) != null);
        click(dialog(), act.getString(R.string.share_to_friend));
        // The first captured request is the share. WXSceneSession is the SDK's scene for sending
        // to a single chat.
        SendMessageToWX.Req req = (SendMessageToWX.Req) wechat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The shared link points at the backend's share path on port 5002, with the id of the
        // stored selection.
        assertTrue(url.startsWith("https://api.backend.example:5002/share?id="));
        // Fetching the page over HTTPS shows which records were shared: the two selected ones, not
        // the unselected one.
        String shared = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(shared.contains("早上好") && shared.contains("谢谢") && !shared.contains("再见"));

        // The bottom bar's delete acts on the current selection and is confirmed in a dialog,
        // leaving only the unselected record.
        click(act.findViewById(R.id.act_main_bottom), act.getString(R.string.main_button_delete));
        click(dialog(), act.getString(R.string.main_button_delete));
        waitFor(() -> feed(act).size() == 1);
        assertEquals(List.of("再见"), feed(act));
        assertEquals(1, AreaCacheManager.getInstance().findRecordsBefore(System.currentTimeMillis(), 10).size());
    }

    /** What the app hands the WeChat SDK. */
    private static List<BaseReq> catchWechatRequests() throws Exception {
        List<BaseReq> wechat = new ArrayList<>();
        // The field is static, so it is set with a null target, and setAccessible is needed
        // because it is not public.
        Field api = WxApiHelper.class.getDeclaredField("api");
        api.setAccessible(true);
        // Any call on the proxy returns a Boolean: true for sendReq after adding its request to
        // the list, false for any other method.
        api.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && wechat.add((BaseReq) args[0])));
        return wechat;
    }

    /** At 500dpi the 96px xhdpi logo decodes to 150x150 already, and sharing still hands WeChat its PNG thumbnail. */
    @Test
    @Config(qualifiers = "+500dpi")
    public void sharingWhereTheLogoDecodesAt150PixelsSendsItsThumbnail() throws Exception {
        // The 500dpi qualifier is added on top of the class-wide configuration and changes the
        // density used to decode the logo.
        MainAct act = screen.login().start();
        List<BaseReq> wechat = catchWechatRequests();
        screen.uploadRecords(act, DAY1, 0, "早上好");
        pull(act);
        waitFor(() -> feed(act).size() == 1);

        click(longClickRow(act, "早上好"), act.getString(R.string.pop_select));
        click(act.getRyMain(), "早上好");
        click(act.findViewById(R.id.act_main_bottom), act.getString(R.string.record_share));
        waitFor(() -> MainScreen.find(dialog(), act.getString(R.string.share_to_friend)) != null);
        click(dialog(), act.getString(R.string.share_to_friend));
        // The thumbnail arrives as encoded bytes, so it is decoded back into a bitmap to check its
        // size.
        byte[] png = ((SendMessageToWX.Req) wechat.get(0)).message.thumbData;
        Bitmap thumb = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
    }

    @Test
    public void aRowSelectedAmongTwentyIsUnselectedByItsClick() throws Exception {
        MainAct act = screen.login().start();
        String[] texts = new String[20];
        for (int i = 0; i < 20; i++) {
            texts[i] = "记录" + i;
        }
        // Twenty records are uploaded so that the feed has to load two pages.
        screen.uploadRecords(act, DAY1, 0, texts);
        pull(act);
        // One pull loads ten rows; the second pull below brings the count to twenty.
        waitFor(() -> act.getRyMain().getAdapter().getItemCount() == 10);
        pull(act);
        waitFor(() -> act.getRyMain().getAdapter().getItemCount() == 20);

        // Select mode is entered from row 10, but like any row it stays unselected until it is
        // clicked.
        click(longClickRow(act, "记录10"), act.getString(R.string.pop_select));
        for (int i = 0; i < 20; i++) {
            // RecyclerView only lays out rows near the visible area. Each position is scrolled to
            // and the looper idled so the row exists before it is clicked.
            act.getRyMain().scrollToPosition(i);
            MainScreen.idle(100);
            click(act.getRyMain(), texts[i]);
        }
        View toolbar = act.findViewById(R.id.act_main_toolbar);
        assertNotNull(MainScreen.find(toolbar, String.format(act.getString(R.string.main_act_select), "20")));
        // Clicking an already selected row unselects it, taking the count from 20 to 19.
        // assertNull(tip()) checks that no tip appears when this happens.
        click(act.getRyMain(), texts[19]);
        assertNotNull(MainScreen.find(toolbar, String.format(act.getString(R.string.main_act_select), "19")));
        assertNull(tip());
    }

    @Test
    public void recognitionFeedbackIsReportedOrTheAudioRecognisedAgain() throws Exception {
        // Connecting before start means the device is paired when the screen opens; the wait below
        // holds until its serial is known.
        screen.login().connect();
        MainAct act = screen.start();
        waitFor(() -> DeviceComponent.getInstance().getDeviceSn() != null);
        // A button press with 3000 bytes of zeroed audio starts one recognise, translate and speak
        // round.
        screen.device.pressButton(new byte[3000]);
        // translated, spoken on the device and done
        waitFor(() -> feed(act).size() == 2 && AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() == 0);
        String text = feed(act).get(0);

        // The feedback dialog's second option reports the result, and the screen thanks the user
        // with a tip.
        click(longClickRow(act, text), act.getString(R.string.pop_change));
        dialog().findViewById(R.id.dialog_reconver_ll_two).performClick();
        dialog().findViewById(R.id.dialog_reconver_sure).performClick();
        waitFor(() -> act.getString(R.string.thank_you_to_task_me).equals(tip()));
        assertEquals(act.getString(R.string.thank_you_to_task_me), tip());

        // recognised again from the audio kept on the phone: the row waits, then shows the result, spoken again
        int spoken = screen.device.getPlayedAudio().length;
        // The third option recognises the stored audio again. The row is cleared at once and
        // filled again when the new result arrives.
        click(longClickRow(act, text), act.getString(R.string.pop_change));
        dialog().findViewById(R.id.dialog_reconver_ll_three).performClick();
        dialog().findViewById(R.id.dialog_reconver_sure).performClick();
        assertEquals("", feed(act).get(0));
        // The device plays the same speech a second time, so the total played length doubles. For
        // example, 4000 bytes after the first round becomes 8000.
        waitFor(() -> screen.device.getPlayedAudio().length == 2 * spoken);
        assertEquals(text, feed(act).get(0));
        assertEquals(2 * spoken, screen.device.getPlayedAudio().length);
    }

    @Test
    public void languagePairIsChosenAndAPaidOneOpensTheShop() throws Exception {
        screen.login().connect();
        MainAct act = screen.start();
        waitFor(() -> DeviceComponent.getInstance().getDeviceSn() != null);
        TextView title = act.findViewById(R.id.main_tv_language);
        // The title uses " - " before a pair is chosen and " ⇋ " after a free pair is picked from
        // the dialog.
        assertEquals("中文 - 英语", title.getText().toString());

        title.performClick();
        click(dialog(), "中文 - 日语");
        assertEquals("ja", UserConfigComponent.getInstance().getUserConfig().getToLanguage());
        assertEquals("中文 ⇋ 日语", title.getText().toString());

        // Lets a full second of looper time pass before the title is clicked again.
        MainScreen.idle(1000);
        title.performClick();
        click(dialog(), "中文 - 泰语");
        // Thai is a paid pair, so choosing it opens the shop with language "th" and leaves the
        // saved target language at "ja".
        Intent shop = shadowOf(act).getNextStartedActivity();
        assertEquals(BuyLanguageAct.class.getName(), shop.getComponent().getClassName());
        assertEquals("th", shop.getExtras().getString("language"));
        assertEquals("ja", UserConfigComponent.getInstance().getUserConfig().getToLanguage());
    }

    @Test
    public void languageTipInTheFeedLeadsToTheShop() throws Exception {
        // Added before login so the main screen shows the promotion; the finally block clears it
        // for the tests that follow.
        MainScreen.server.promotions.put("th", new BackendServer.Promotion("泰语翻译", "去泰国旅行", "tips/th.png", "tips/th.mp3"));
        try {
            MainAct act = screen.login().start();
            waitFor(() -> feed(act).contains("泰语翻译"));
            assertEquals(List.of("泰语翻译"), feed(act));

            // Following the tip opens the shop for "th", and the tip row is removed from the feed.
            act.getRyMain().getChildAt(0).findViewById(R.id.item_main_tips_language_tv_goto).performClick();
            Intent shop = shadowOf(act).getNextStartedActivity();
            assertEquals(BuyLanguageAct.class.getName(), shop.getComponent().getClassName());
            assertEquals("th", shop.getExtras().getString("language"));
            assertEquals(List.of(), feed(act));
        } finally {
            MainScreen.server.promotions.clear();
        }
    }

    @Test
    public void aForcedUpdateAsksOnlyToUpdateAndOpensTheStorePage() throws Exception {
        // The last argument is true here and false in the later update test. With true, a dialog
        // appears at start and offers no way to decline.
        BackendServer.AppRelease release = new BackendServer.AppRelease("android", "1.3.0", "", true);
        MainScreen.server.appReleases.add(release);
        try {
            MainAct act = screen.login().start();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            View update = dialog();
            assertNotNull(MainScreen.find(update, act.getString(R.string.find_new_app_version_please_update)));
            // The "no" button is hidden, leaving update as the only choice.
            assertEquals(View.GONE, update.findViewById(R.id.dialog_command_tv_no).getVisibility());

            click(update, act.getString(R.string.main_per_update_now));
            Intent store = shadowOf(act).getNextStartedActivity();
            assertEquals(WebViewAct.class.getName(), store.getComponent().getClassName());
            // The store page opens in WebViewAct, with the app's package as the last query
            // parameter.
            assertTrue(store.getStringExtra("url").endsWith("apkName=com.garsalia.translator"));
        } finally {
            MainScreen.server.appReleases.remove(release);
        }
    }

    @Test
    public void autostartTipsOpenTheInstructionsForThisPhone() throws Exception {
        // The page is chosen by the phone's brand in lower case.
        MainScreen.server.autostartPages.put(Build.BRAND.toLowerCase(), "https://service.example/autostart");
        screen.login();
        // The counter is reset before start so the autostart tips dialog is shown when the screen
        // opens.
        PrefsManager.getInstance().getPrefs().putInt("SHOW_SINCE_THE_LAUNCH", 0);
        MainAct act = screen.start();

        dialog().findViewById(R.id.dialog_save_btn).performClick();
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), page.getComponent().getClassName());
        // The language parameter matches the zh-rCN locale the class runs under.
        assertEquals("https://service.example/autostart?lang=zh-cn", page.getStringExtra("url"));
        // not ticked off: shown again, with the box to tick, on the next start
        assertEquals(1, PrefsManager.getInstance().getPrefs().getInt("SHOW_SINCE_THE_LAUNCH", 0));
    }

    @Test
    public void autostartTipsForAPhoneWithoutAPageShowTheErrorText() throws Exception {
        // With no entry for this brand, the page cannot be loaded.
        MainScreen.server.autostartPages.remove(Build.BRAND.toLowerCase());
        screen.login();
        PrefsManager.getInstance().getPrefs().putInt("SHOW_SINCE_THE_LAUNCH", 0);
        MainAct act = screen.start();

        dialog().findViewById(R.id.dialog_save_btn).performClick();
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        // The started intent is used to build the web activity, so the page's own error view can
        // be checked.
        WebViewAct page = Robolectric.buildActivity(WebViewAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        TextView error = page.findViewById(R.id.web_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(act.getString(R.string.web_network_is_not_good), error.getText().toString());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsExit() throws Exception {
        MainAct act = screen.login().start();

        // The first back press only shows a tip and keeps the activity open; a second press inside
        // the window finishes it.
        act.onBackPressed();
        assertEquals(act.getString(R.string.main_act_click_to_back), tip());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void aDroppedDeviceIsShownAndReconnected() throws Exception {
        screen.login().connect();
        MainAct act = screen.start();
        View banner = act.findViewById(R.id.act_main_red_title_ll);
        assertEquals(View.GONE, banner.getVisibility());

        // out of range for a while, the link dropped
        screen.device.setInRange(false);
        // The device is put out of range before the link drops, so it cannot reconnect at once.
        screen.device.dropLink();
        MainScreen.idle(1000);
        // One second later the red banner reports that the device is not connected.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(MainScreen.find(banner, act.getString(R.string.main_title_ble_not_connect)));

        screen.device.setInRange(true);
        // Fifteen seconds of looper time is allowed for reconnection once the device is back in
        // range; afterwards both ends report connected and the banner hides.
        MainScreen.idle(15_000);
        assertTrue(screen.device.isConnected());
        assertTrue(DeviceComponent.getInstance().isConnected());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void connectReportsTheBindingAndTheUserConfig() throws Exception {
        screen.login().connect();
        screen.start();
        String sn = "TD00000000000000001";
        // Waits for both server-side effects of connecting: the serial bound to this user, and a
        // stored config for the user.
        waitFor(() -> screen.userId.equals(MainScreen.server.boundUser(sn)) && MainScreen.server.userConfig(screen.userId) != null);

        assertEquals(screen.userId, MainScreen.server.boundUser(sn));
        JsonObject config = new JsonParser().parse(MainScreen.server.userConfig(screen.userId)).getAsJsonObject();
        // The reported config keeps the default target language "en", and its deviceName is the
        // bound serial.
        assertEquals("en", config.getAsJsonObject("userConfig").get("toLanguage").getAsString());
        assertEquals(sn, config.get("deviceName").getAsString());
    }

    @Test
    public void aNewerVersionAddsAnUpdateRowAfterTheNextTranslation() throws Exception {
        BackendServer.AppRelease release = new BackendServer.AppRelease("android", "1.3.0", "", false);
        MainScreen.server.appReleases.add(release);
        try {
            screen.login().connect();
            MainAct act = screen.start();
            waitFor(() -> DeviceComponent.getInstance().getDeviceSn() != null);
            // A release that is not forced shows no dialog at start.
            assertNull(ShadowDialog.getLatestDialog());

            // The update row only appears after a translation, so a button press is needed to
            // trigger one.
            screen.device.pressButton(new byte[3000]);
            String update = act.getString(R.string.find_new_app_version_please_update);
            waitFor(() -> MainScreen.find(act.getRyMain(), update) != null);
            // Clicking the update row opens the same store page as the forced-update dialog.
            click(act.getRyMain(), update);
            Intent store = shadowOf(act).getNextStartedActivity();
            assertEquals(WebViewAct.class.getName(), store.getComponent().getClassName());
            assertTrue(store.getStringExtra("url").endsWith("apkName=com.garsalia.translator"));
        } finally {
            MainScreen.server.appReleases.remove(release);
        }
    }
}
