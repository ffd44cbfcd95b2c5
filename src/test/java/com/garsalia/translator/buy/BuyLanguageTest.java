/*
 * Drives BuyLanguageAct under Robolectric against a BackendServer that lives for the whole class
 * and offers two Thai packs. Each test starts the app, logs in a new phone number by SMS code and
 * installs WeChatPay before opening the screen. tearDown dismisses any tip, drops the EventBus
 * default instance and resets the app, so nothing carries into the next test. Tests that add
 * products or promotions to the shared server remove them in finally. The helpers poll while
 * running the main looper, because the server's answers arrive on other threads.
 */
package com.garsalia.translator.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsalia.bean.LoginResult;
import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.commond.LanguageInfo;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.translator.AppLaunch;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.BuyLanguageAct;
import com.garsalia.translator.activity.MainAct;
import com.garsalia.translator.activity.WebViewAct;
import com.garsalia.translator.activity.login.LogInAct;
import com.garsalia.translator.contract.LoginContract;
import com.garsalia.translator.network.LoginService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.welnonix.lib_base.view.dialog.TipDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.backend.BackendServer.Product;
import standin.wechat.WeChatPay;

/**
 * Buying a language pack: BuyLanguageAct opened as the language dialog, the expired-pack dialog and the feed's tip
 * open it (extra "language"), against the back-end stand-in's products and orders and WeChat's pay screen stand-in.
 * Runs under flock /tmp/port5002.lock.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "zh-rCN-h1400dp")
public class BuyLanguageTest {

    /**
     * Shared by every test in the class. Anything a test adds to its products or promotions stays
     * there unless that test removes it.
     */
    private static BackendServer server;
    /**
     * Counts logins so that each test signs in with a phone number the server has not seen.
     */
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        // The screen shows the price divided by 100 and names the pack after its days: 600 shows
        // as "6.0" and 7 as "7天语言包". The last argument is the row's message.
        server.products.add(new Product(11, "th", null, 600, 7, 1, "7天内不限次数"));
        server.products.add(new Product(12, "th", null, 1800, 30, 1, "30天内不限次数"));
        // Supplies the text of the list's title row for "th".
        server.introductions.put("th", new String[]{"泰语语言包", "buy/th.png"});
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The app must be started before logIn, which saves its result into the app's user
        // component.
        AppLaunch.start();
        logIn();
        WeChatPay.install();
    }

    /** A device is connected: the paid pairs show their state. */
    private static void deviceConnected() {
        // Without a device SN and a connected state the screen does not report whether a pack has
        // expired.
        DeviceComponent.getInstance().applyDeviceSn("A0001234");
        DeviceComponent.getInstance().setConnected(true);
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        // a prompt's timed close must not reach the next test's windows
        TipDialog.dismiss();
        // the screens of this test stay registered: the next test starts with an empty bus
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is static, so null is set on no instance. EventBus.getDefault() then builds a
        // new bus the next time it is called.
        bus.setAccessible(true);
        bus.set(null, null);
        AppLaunch.reset();
    }

    /** An SMS login through the back end, stored as the login screen stores it. */
    private static void logIn() {
        // The counter is zero-padded to eight digits after the fixed prefix, so every test gets a
        // distinct, well-formed number.
        String phone = String.format("+86137%08d", ++users);
        LoginService login = new LoginService();
        // The reply body is not needed. The server records the issued code, and the next wait
        // polls for that.
        login.sendSmsCode(phone, "text", new LoginContract.LoginModel.LoginHttpCallback() {
            @Override
            public void onResponse(BaseHttpResponse response) {
            }

            @Override
            public void onResponseError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        // Logging in before the server has issued a code would send null as the code.
        waitFor(() -> server.issuedCode(phone) != null);
        // A one-element array lets the callback, which runs on another thread, hand its result
        // back to this method.
        LoginResult[] result = new LoginResult[1];
        login.login(phone, server.issuedCode(phone), 1, "zh-cn", new LoginContract.LoginModel.LoginCallback() {
            @Override
            public void onLoginResult(LoginResult r) {
                result[0] = r;
            }

            @Override
            public void onLoginError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        waitFor(() -> result[0] != null);
        // Saved the way the login screen saves it, so later screens see a logged-in user.
        UserConfigComponent.getInstance().saveLogin(result[0]);
    }

    /** The buy screen for this language, once its list shows: the title row, the packs, the terms row. */
    private static BuyLanguageAct open(String language) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyLanguageAct.class).putExtra("language", language);
        BuyLanguageAct act = Robolectric.buildActivity(BuyLanguageAct.class, intent).setup().get();
        // More than two rows means the title row, at least one pack and the terms row have all
        // been laid out.
        waitFor(() -> list(act) != null && list(act).getChildCount() > 2);
        return act;
    }

    private static RecyclerView list(BuyLanguageAct act) {
        return act.findViewById(R.id.act_language_ry);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Chooses the pack in this row and taps buy; WeChat's pay screen opens with the order's request. */
    private static PayReq buy(BuyLanguageAct act, int row) {
        // Selecting the row makes it the chosen pack; the buy button then orders whichever pack is
        // chosen.
        list(act).getChildAt(row).performClick();
        act.findViewById(R.id.act_language_btn).performClick();
        waitFor(() -> WeChatPay.request() != null);
        return WeChatPay.request();
    }

    /** Whether a dialog showing now shows this text. */
    private static boolean shows(String text) {
        // Dialogs that were shown and later closed stay in the shadow's list, so only those still
        // showing are searched.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && has(d.getWindow().getDecorView(), text));
    }

    private static boolean has(View view, String text) {
        // contentEquals compares the characters of the CharSequence, so a styled text still
        // matches plain text.
        if (view instanceof TextView tv) return text.contentEquals(tv.getText());
        // Any other view is searched child by child, depth first, until one TextView matches.
        if (view instanceof android.view.ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (has(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The dialog showing now whose title is this text. */
    private static Dialog dialog(String title) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView tv = d.isShowing() ? d.findViewById(R.id.dialog_pay_title_tv) : null;
                // The loop does not stop at a match, so when several dialogs carry the title the
                // last one shown wins.
                if (tv != null && title.contentEquals(tv.getText())) found[0] = d;
            }
            return found[0] != null;
        });
        // waitFor gives up without failing, so the missing dialog is reported here together with
        // its title.
        assertNotNull("no dialog " + title, found[0]);
        return found[0];
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds: the back end answers on other threads. */
    static void waitFor(BooleanSupplier condition) {
        // After ten seconds the loop ends without an error. Callers find out through their own
        // assertions.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round advances the main looper by one frame, then sleeps 10 ms of real time so
            // that network threads can post their answers.
            idle(16);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs any work posted at the moment the condition became true, before the caller goes on.
        idle(0);
    }

    @Test
    public void theScreenListsThePacksOnSaleWithPricesAndTheTerms() {
        BuyLanguageAct act = open("th");
        RecyclerView rows = list(act);
        // The title row, the 7-day and 30-day packs, and the terms row.
        assertEquals(4, rows.getChildCount());
        assertEquals("泰语语言包", text(rows.getChildAt(0), R.id.buyer_tv));
        assertEquals("7天语言包", text(rows.getChildAt(1), R.id.item_buy_language_tv_title));
        // 600 divided by 100.
        assertEquals("6.0", text(rows.getChildAt(1), R.id.item_buy_language_tv_price));
        assertEquals("7天内不限次数", text(rows.getChildAt(1), R.id.item_buy_language_tv_msg));
        assertEquals("30天语言包", text(rows.getChildAt(2), R.id.item_buy_language_tv_title));
        assertEquals("18.0", text(rows.getChildAt(2), R.id.item_buy_language_tv_price));
        // the first pack is chosen
        assertEquals("共计：￥ 6.0", text(act.getWindow().getDecorView(), R.id.act_language_tv_price));
        // Choosing the second pack recomputes the total from 1800, giving 18.0.
        rows.getChildAt(2).performClick();
        assertEquals("共计：￥ 18.0", text(act.getWindow().getDecorView(), R.id.act_language_tv_price));

        // The footer of the last row opens the terms in WebViewAct, passing the page address as
        // the "url" extra.
        rows.getChildAt(3).findViewById(R.id.buyer_tv_footer).performClick();
        Intent terms = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://p.docs.example/buy_privacy.html", terms.getStringExtra("url"));
    }

    @Test
    public void anOrderWeChatLeavesUnpaidFailsItsCheckAndTheLanguageStaysLocked() throws Exception {
        deviceConnected();
        BuyLanguageAct act = open("th");
        // No pack has been bought yet, so the language starts out locked.
        assertTrue(LanguageInfo.getInstance().isPackageExpired("th"));
        // Row 2 is the 30-day pack. The pay request must carry the server's WeChat app id.
        PayReq req = buy(act, 2);
        assertEquals(server.wxAppId, req.appId);
        assertTrue(server.lastOrderId() >= 1000);

        // WeChat's pay screen reports it is done; the back end holds the order unpaid
        WeChatPay.answer(BaseResp.ErrCode.ERR_OK);
        Dialog error = dialog(act.getString(R.string.pay_error));
        assertEquals(act.getString(R.string.pay_error_please_try_again), ((TextView) error.findViewById(R.id.dialog_pay_content)).getText().toString());
        // The default -1 comes back, so no remaining time was stored under "PAY_REMAIN" plus the
        // language.
        assertEquals(-1, PrefsManager.getInstance().getPrefs().getLong("PAY_REMAINth", -1L));
        assertTrue(LanguageInfo.getInstance().isPackageExpired("th"));

        // try again: a new order, this one left in WeChat by the user
        long first = server.lastOrderId();
        // The error dialog's button places a new order. The wait needs both a higher order id and
        // a fresh pay request.
        error.findViewById(R.id.dialog_pay_btn).performClick();
        waitFor(() -> server.lastOrderId() > first && WeChatPay.request() != null);
        WeChatPay.answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        dialog(act.getString(R.string.pay_error));
        assertTrue(LanguageInfo.getInstance().isPackageExpired("th"));
    }

    @Test
    public void aPaidOrderPassesItsCheckAndUnlocksTheLanguage() throws Exception {
        deviceConnected();
        BuyLanguageAct act = open("th");
        assertTrue(LanguageInfo.getInstance().isPackageExpired("th"));
        // Row 1 is the 7-day pack.
        buy(act, 1);
        // The order is marked paid before WeChat answers, so the app's check after ERR_OK finds it
        // paid.
        server.markPaid(server.lastOrderId());
        WeChatPay.answer(BaseResp.ErrCode.ERR_OK);

        Dialog success = dialog(act.getString(R.string.pay_success));
        View card = success.getWindow().getDecorView();
        assertEquals("泰语" + act.getString(R.string.pay_success_1), text(card, R.id.dialog_pay_content));
        long remain = PrefsManager.getInstance().getPrefs().getLong("PAY_REMAINth", 0L);
        // The stored remainder is in milliseconds and must fall within the 7-day pack: above
        // 518,400,000 (six days) and at most 604,800,000 (seven days).
        assertTrue(remain > 6 * 24 * 3600_000L && remain <= 7 * 24 * 3600_000L);
        assertFalse(LanguageInfo.getInstance().isPackageExpired("th"));

        // Confirming switches translation to the bought language and closes the buy screen.
        card.findViewById(R.id.dialog_pay_btn).performClick();
        assertEquals("th", UserConfigComponent.getInstance().getUserConfig().getToLanguage());
        assertTrue(act.isFinishing());
    }

    @Test
    public void aFreeExperiencePackIsOrderedWithoutWeChat() {
        // A zero price with 0.5 days. The title shows 0.5 × 1440 = 720.0 minutes.
        Product free = new Product(13, "th", null, 0, 0.5, 0, "免费体验");
        server.products.add(free);
        try {
            BuyLanguageAct act = open("th");
            // Row 3 is the free pack, after the two paid ones; the terms row moves to row 4.
            View row = list(act).getChildAt(3);
            assertEquals("720.0分钟体验包", text(row, R.id.item_buy_language_tv_title));
            long before = server.lastOrderId();
            row.performClick();
            act.findViewById(R.id.act_language_btn).performClick();
            waitFor(() -> server.lastOrderId() > before);
            // One more second of polling gives any pay request or error dialog time to arrive
            // before the absence checks below.
            long answered = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > answered);
            // no pay screen, no error: the free pack's time is the back end's to give
            assertNull(WeChatPay.request());
            // Pay dialogs carry the pay title view; none of them may be showing.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.dialog_pay_title_tv) != null));
        } finally {
            // The server is shared, so the extra product must not reach later tests.
            server.products.remove(free);
        }
    }

    @Test
    public void aGuestIsAskedToLogInInsteadOfBuying() {
        // The promotion makes the main screen's feed show a tip row for "th".
        server.promotions.put("th", new BackendServer.Promotion("泰语翻译", "去泰国旅行", "tips/th.png", "tips/th.mp3"));
        try {
            // the login screen's "skip login", confirmed
            LogInAct login = Robolectric.buildActivity(LogInAct.class).setup().get();
            // The second tap confirms the skip in the dialog that the first tap opens. The wait
            // then holds until the guest login has been stored as login type 1.
            login.findViewById(R.id.login_tv_login_no).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_command_tv_sure).performClick();
            waitFor(() -> AppConfigComponent.getInstance().getTtsSettings().getLoginType() == 1);

            MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
            // Waits for the feed to lay out its tip row.
            waitFor(() -> main.getRyMain().getChildCount() > 0);
            View tip = main.getRyMain().getChildAt(0);
            tip.findViewById(R.id.item_main_tips_language_tv_goto).performClick();
            // A guest is told to log in instead of being sent to buy.
            assertTrue(shows(main.getString(R.string.you_is_youke_please_login)));
            // The tip stays in the feed.
            assertEquals(1, main.getRyMain().getAdapter().getItemCount());
            Intent next;
            // Drains every screen the app asked to start; none of them may be the buy screen.
            while ((next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                assertFalse(BuyLanguageAct.class.getName().equals(next.getComponent().getClassName()));
            }
        } finally {
            server.promotions.clear();
        }
    }

    @Test
    public void aLanguageWithNothingOnSaleShowsTheErrorPageAndItsRetryLoadsAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyLanguageAct.class).putExtra("language", "es");
        BuyLanguageAct act = Robolectric.buildActivity(BuyLanguageAct.class, intent).setup().get();
        // "es" has no packs, so the screen shows its error page with a retry button and no list.
        waitFor(() -> act.findViewById(R.id.act_language_no_btn) != null);
        assertNull(list(act));

        Product pack = new Product(21, "es", null, 900, 7, 1, "7天内不限次数");
        server.products.add(pack);
        try {
            // The pack is added only after the first load failed, so the retry is what loads it.
            // Three rows means title, one pack and terms.
            act.findViewById(R.id.act_language_no_btn).performClick();
            waitFor(() -> list(act) != null && list(act).getChildCount() == 3);
            assertEquals("9.0", text(list(act).getChildAt(1), R.id.item_buy_language_tv_price));
        } finally {
            server.products.remove(pack);
        }
    }

    @Test
    public void withoutWeChatThePhoneIsToldSoAndNothingIsOrdered() {
        // Removes WeChat's package from the shadow package manager, so the app finds WeChat
        // missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.tencent.mm");
        BuyLanguageAct act = open("th");
        long before = server.lastOrderId();
        // Taps buy without choosing a row; the first pack is chosen by default.
        act.findViewById(R.id.act_language_btn).performClick();
        waitFor(() -> shows(act.getString(R.string.has_not_wechat)));
        assertTrue(shows(act.getString(R.string.has_not_wechat)));
        // The order count must not change: nothing is ordered without WeChat.
        assertEquals(before, server.lastOrderId());
    }
}
