/*
 * Exercises LogInAct on a phone-sized screen against BackendServer, which records the code it
 * issues for each number so that a test can type the right code or a wrong one. setUp grants the
 * permissions the screen asks for, starts the server and builds the screen; tearDown stops the
 * server before resetting the app. Each flow ends by checking what the screen started and what
 * UserConfigComponent and AppConfigComponent hold afterwards: a logged-in user, a guest, or
 * nothing when the login failed.
 */
package com.garsalia.translator.activity.login;

import static com.garsalia.translator.activity.UserHands.LOGIN_PERMISSIONS;
import static com.garsalia.translator.activity.UserHands.dialog;
import static com.garsalia.translator.activity.UserHands.tap;
import static com.garsalia.translator.activity.UserHands.text;
import static com.garsalia.translator.activity.UserHands.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.translator.AppLaunch;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.BluetoothScanActivity;
import com.garsalia.translator.activity.UserHands;
import com.garsalia.translator.activity.WebViewAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;
import standin.wechat.WeChatApp;
import standin.wechat.WeChatPay;

/**
 * The login screen's jobs against the back-end stand-in (under flock /tmp/port5002.lock): a phone code by
 * SMS and by voice, the server's errors, guest mode, the legal pages, WeChat login through its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public class LogInActTest {

    /**
     * Eleven digits without a country code; the server records the issued code under the number
     * with +86 in front, which is the key the tests look up.
     */
    private static final String PHONE = "13800000000";
    private BackendServer server;
    private LogInAct login;

    @Before
    public void setUp() throws Exception {
        // The permissions are granted before the screen is built, so it never stops at a
        // permission request.
        shadowOf(AppLaunch.start()).grantPermissions(LOGIN_PERMISSIONS);
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        login = Robolectric.buildActivity(LogInAct.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        AppLaunch.reset();
    }

    /**
     * Sets the text directly instead of typing; setText still fires the field's text watchers.
     */
    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private String tip() {
        // The screen shows its tips as dialogs that hold a toast_tv view; this reads the latest
        // one that is showing.
        return ((TextView) dialog().findViewById(R.id.toast_tv)).getText().toString();
    }

    private void assertOpensTheScanScreen() throws InterruptedException {
        // The scan screen is started after a network answer from another thread, so the test
        // polls; peek leaves the intent in place for the assertion to take.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(BluetoothScanActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeBySmsThenByVoiceLogsInWithTheLastCodeAndOpensTheScanScreen() throws Exception {
        // The voice-code link stays hidden until the first countdown has run out.
        assertEquals(View.GONE, login.findViewById(R.id.login_tv_getCode_last).getVisibility());
        type(R.id.input_phone_num, PHONE);
        tap(login.findViewById(R.id.login_tv_getCode));
        // The request goes out in the background; the server's record of the issued code shows
        // that it arrived.
        waitFor(() -> server.issuedCode("+86" + PHONE) != null);
        String sms = server.issuedCode("+86" + PHONE);
        waitFor(() -> text(login, R.id.login_tv_getCode).toString().startsWith("重新获取"));
        // The label counts down from 60 and keeps the resend form until the count ends.
        assertEquals("重新获取(60)", text(login, R.id.login_tv_getCode).toString());

        // after the minute the voice code and the guest mode are offered
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Sixty seconds of looper time end the countdown, and the label is back to its first text.
        assertEquals("获取验证码", text(login, R.id.login_tv_getCode).toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_tv_login_no).getVisibility());
        // The voice code replaces the SMS code on the server, which the wait detects by comparing
        // with the first code; the voice link then runs a 60-second countdown of its own.
        tap(login.findViewById(R.id.login_tv_getCode_last));
        waitFor(() -> !sms.equals(server.issuedCode("+86" + PHONE)));
        waitFor(() -> text(login, R.id.login_tv_getCode_last).toString().equals("重新获取(60)"));

        // The code read here is the voice one, the last one issued.
        type(R.id.input_verify_code, server.issuedCode("+86" + PHONE));
        tap(login.findViewById(R.id.login));
        assertOpensTheScanScreen();
        // A successful login is stored, and the stored phone carries the +86 prefix.
        assertTrue(UserConfigComponent.getInstance().isLoggedIn());
        assertEquals("+86" + PHONE, UserConfigComponent.getInstance().getLoginResult().getResult().getPhone());
    }

    @Test
    public void wrongCodeShowsTheServersErrorAndAnEmptyPhoneSendsNothing() throws Exception {
        // empty phone: the field shows its prompt, no code is asked for and the grey login button takes no tap
        assertEquals("请输入手机号", ((TextView) login.findViewById(R.id.input_phone_num)).getHint().toString());
        tap(login.findViewById(R.id.login_tv_getCode));
        type(R.id.input_verify_code, "123456");
        tap(login.findViewById(R.id.login));
        // A short real sleep gives any background request time to answer before the check that no
        // dialog or screen followed.
        Thread.sleep(300);
        UserHands.idle();
        assertNull(dialog());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(R.id.input_phone_num, PHONE);
        tap(login.findViewById(R.id.login_tv_getCode));
        waitFor(() -> server.issuedCode("+86" + PHONE) != null);
        // The wrong code is 000000 unless that is the issued code, in which case it is 111111, so
        // it never matches.
        String wrong = server.issuedCode("+86" + PHONE).equals("000000") ? "111111" : "000000";
        type(R.id.input_verify_code, wrong);
        tap(login.findViewById(R.id.login));
        // Waits for a tip dialog in particular, since dialog() returns whatever dialog is showing.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.toast_tv) != null);
        assertEquals("验证码错误", tip());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The failed attempt leaves no login stored.
        assertFalse(UserConfigComponent.getInstance().isLoggedIn());
    }

    @Test
    public void aRefusedPhoneShowsItsErrorAndOffersGuestModeWhichOpensTheScanScreen() throws Exception {
        // A five-digit number is refused with a format tip, and the refusal also brings up the
        // guest-mode link.
        type(R.id.input_phone_num, "12345");
        tap(login.findViewById(R.id.login_tv_getCode));
        waitFor(() -> login.findViewById(R.id.login_tv_login_no).getVisibility() == View.VISIBLE);
        assertEquals("手机号格式不正确", tip());

        tap(login.findViewById(R.id.login_tv_login_no));
        Dialog ask = dialog();
        // Guest mode asks for confirmation first, and only the sure button goes on.
        assertTrue(((TextView) ask.findViewById(R.id.dialog_command_tv_msg)).getText().toString().startsWith("跳过登录后"));
        tap(ask.findViewById(R.id.dialog_command_tv_sure));
        assertOpensTheScanScreen();
        // Guest mode is recorded both as the TTS settings' login type and as the user name in the
        // login result.
        assertEquals(1, AppConfigComponent.getInstance().getTtsSettings().getLoginType());
        assertEquals("游客", UserConfigComponent.getInstance().getLoginResult().getResult().getUserName());
    }

    @Test
    public void legalLinksOpenThePrivacyPolicyAndTheUserAgreement() {
        tap(login.findViewById(R.id.user_privacy));
        // Each legal link starts WebViewAct with the page in the url extra; building that activity
        // from the same intent checks the title it shows.
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals("http://p.policy.example/zm_privacy.html", page.getStringExtra("url"));
        WebViewAct web = Robolectric.buildActivity(WebViewAct.class, page).setup().get();
        assertEquals("隐私政策", text(web, R.id.title_tv).toString());

        tap(login.findViewById(R.id.login_act_user));
        page = shadowOf(login).getNextStartedActivity();
        assertEquals("http://p.policy.example/user_agreement.html", page.getStringExtra("url"));
        // The agreement's title is passed in the web extra.
        assertEquals("用户协议", page.getStringExtra("web"));
    }

    @Test
    public void weChatLoginRunsThroughWeChatAndARefusalShowsTheError() throws Exception {
        // WeChatApp works with the server so that answerLogin can reply to the request the WeChat
        // button sends; WeChatPay.install() runs before the first tap.
        WeChatApp weChat = new WeChatApp(server);
        WeChatPay.install();
        tap(login.findViewById(R.id.wechat));
        // A null answer is a refusal: the entry activity finishes, and the screen shows its
        // failure tip and opens nothing.
        Activity entry = weChat.answerLogin(null);
        assertTrue(entry.isFinishing());
        assertEquals("登录失败，请重试", tip());

        tap(login.findViewById(R.id.wechat));
        // Answering with a user id lets the login complete through the server, which gives back a
        // user name and an authorization.
        weChat.answerLogin("o-wechat-user");
        assertOpensTheScanScreen();
        assertEquals("微信用户", UserConfigComponent.getInstance().getLoginResult().getResult().getUserName());
        assertNotNull(UserConfigComponent.getInstance().getLoginResult().getResult().getAuthorization());
    }
}
