/*
 * Drives the main screen's drawer through its real views. setUp starts a BackendServer, logs in by
 * SMS code through LoginService, saves the login as the login screen does and builds MainAct.
 * Static helpers find a view by its text, tap the nearest ancestor that listens for clicks, pick
 * the newest dialog holding a text, and wait for the next started activity, which open builds from
 * its intent, so a flow goes screen by screen. Network answers arrive on other threads, so await
 * alternates main-looper idling with short sleeps until its condition holds. Tests that change the
 * app config or the connection rebuild MainAct, unregistering the old one from EventBus first.
 */
package com.garsalia.translator.drawer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.dordeza.lib_asr_ovs.AsrOvsUtil;
import com.dordeza.lib_ble.baseble.BleManager;
import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.bean.LoginResult;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.DeviceComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.dto.UserConfigInfo;
import com.garsalia.server.BluetoothLeService;
import com.garsalia.translator.AppLaunch;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.AboutAct;
import com.garsalia.translator.activity.After_sales.TWBuyerAfterAct;
import com.garsalia.translator.activity.AsrAct;
import com.garsalia.translator.activity.HelpAct;
import com.garsalia.translator.activity.LaboratoryAct;
import com.garsalia.translator.activity.MainAct;
import com.garsalia.translator.activity.WebViewAct;
import com.garsalia.translator.contract.LoginContract;
import com.garsalia.translator.network.LoginService;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.device.TranslatorDevice;
import standin.wechat.WeChatPay;

/**
 * The drawer of the main screen and the screens it opens, reached as the app reaches them: logged in
 * through the back end, MainAct started, the drawer opened from the toolbar and its entry tapped. Runs
 * under flock /tmp/port5002.lock (the back end binds 5002, 443 and 80).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "zh-rCN")
public class DrawerTest {

    private static final String PHONE = "+8613812345678";
    private BackendServer server;
    private MainAct main;

    @Before
    public void setUp() throws Exception {
        // The keystore path comes from a system property; the server speaks TLS on its ports.
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        AppLaunch.start();
        // the login screen's SMS login, stored as that screen stores it
        LoginService login = new LoginService();
        // Asks the back end for a code; the server records the code it issues for the phone, which
        // the login below reads back.
        login.sendSmsCode(PHONE, "text", new LoginContract.LoginModel.LoginHttpCallback() {
            public void onResponse(BaseHttpResponse response) {
            }

            public void onResponseError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        // The code arrives on a network thread, so login waits until the server has issued it.
        await(() -> server.issuedCode(PHONE) != null);
        // A one-element array so the callback can hand back its result.
        LoginResult[] result = new LoginResult[1];
        login.login(PHONE, server.issuedCode(PHONE), 1, "zh-cn", new LoginContract.LoginModel.LoginCallback() {
            public void onLoginResult(LoginResult loginResult) {
                result[0] = loginResult;
            }

            public void onLoginError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        await(() -> result[0] != null);
        // Stored before MainAct is built, since the screen reads the saved login on start.
        UserConfigComponent.getInstance().saveLogin(result[0]);
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        idle(0);
    }

    @After
    public void tearDown() {
        // MainAct is on the default EventBus; unregistering keeps it from receiving events in
        // later tests.
        EventBus.getDefault().unregister(main);
        server.stop();
        AppLaunch.reset();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread's work until the condition holds (the network answers on threads). */
    static void await(BooleanSupplier condition) {
        // Each round runs 10 ms of looper time and sleeps 10 ms of real time; after 1000 rounds,
        // about 10 seconds of sleep, the wait fails as timed out.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The view under root showing this text, or null. */
    static View find(View root, String text) {
        // Exact text match only; the search is depth-first, so the first match in child order
        // wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap on the text: it reaches the nearest view that listens for taps. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle(0);
    }

    /** The latest shown dialog that holds this text (a sheet, a tip, the ping dialog). */
    static Dialog dialogWith(String text) {
        // Searched from the newest dialog back, so a later dialog with the same text wins.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.getWindow() != null && find(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    /** The next screen the activity started, once it has. */
    static Intent next(Activity from) {
        Intent[] started = new Intent[1];
        idle(0);
        // The intent is captured inside the condition because getNextStartedActivity removes it
        // from the queue of started activities.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the drawer from the toolbar and taps its entry. */
    private void openEntry(String title) {
        main.findViewById(R.id.toolbar_img).performClick();
        // A second of looper time for the drawer's slide.
        idle(1000);
        // the frame that ends the slide; the drawer then reports itself open
        main.getActMainDraw().computeScroll();
        idle(0);
        assertTrue(main.getActMainDraw().isDrawerOpen(Gravity.LEFT));
        // The drawer's entries live in the header's list.
        tap(main.findViewById(R.id.act_main_draw_heard_ry), title);
    }

    /** Taps the header's avatar and picks a photo from the album. */
    private void pickAvatarFromTheAlbum() throws Exception {
        // Granted first so the avatar's sheet opens without a permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.act_main_draw_heard_img).performClick();
        tap(dialogWith(main.getString(R.string.main_per_photo)).getWindow().getDecorView(), main.getString(R.string.main_per_photo));
        // The album pick is started for a result; its intent must be a GET_CONTENT.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An image from the app's own resources serves as the picked photo's bytes.
        byte[] photo = Files.readAllBytes(new File("src/main/res/mipmap-xhdpi/act_main_draw_heard_img.png").toPath());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver returns these bytes for the uri, as it would for the album's photo.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void headerShowsTheMaskedPhoneAndTheAvatarPickedFromTheAlbumIsUploaded() throws Exception {
        // The phone is shown with the middle four digits of the national number masked, keeping
        // the first three and last four.
        assertEquals("138****5678", ((TextView) main.findViewById(R.id.act_main_draw_heard_phone)).getText().toString());

        pickAvatarFromTheAlbum();
        await(() -> dialogWith(main.getString(R.string.heard_change_success)) != null);
        // heardImg holds the path of the local copy of the avatar.
        File picked = new File(PrefsManager.getInstance().getPrefs().getString("heardImg", ""));
        // The login result's image field holds the storage key under which the upload is expected.
        String key = UserConfigComponent.getInstance().getLoginResult().getResult().getImage();
        assertArrayEquals(Files.readAllBytes(picked.toPath()), server.getObject(BackendServer.USER_BUCKET, key));
        // the header shows it: the image load of the picked file has completed in the avatar's view
        Request shown = new DrawableImageViewTarget(main.findViewById(R.id.act_main_draw_heard_img)).getRequest();
        // The image load runs off the main thread, so await idles until the request completes.
        await(shown::isComplete);

        // without the local copy (another phone), the next start fetches the avatar from the storage
        assertTrue(picked.delete());
        // The old screen is unregistered before a new MainAct is built.
        EventBus.getDefault().unregister(main);
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The start is expected to write a new path once it has fetched the avatar, replacing the
        // deleted file's path.
        await(() -> !PrefsManager.getInstance().getPrefs().getString("heardImg", "").equals(picked.getPath()));
        File fetched = new File(PrefsManager.getInstance().getPrefs().getString("heardImg", ""));
        assertArrayEquals(server.getObject(BackendServer.USER_BUCKET, key), Files.readAllBytes(fetched.toPath()));
    }

    @Test
    public void anAvatarUploadTheBackEndRefusesShowsTheFailureTip() throws Exception {
        // a restarted back end has forgotten the session: it answers the upload with 401
        server.stop();
        // The new server has none of the sessions the first one issued.
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        pickAvatarFromTheAlbum();
        await(() -> dialogWith(main.getString(R.string.heard_change_failed)) != null);
    }

    @Test
    public void helpListComesFromTheServiceAndATopicOpensItsPage() {
        // Topics are keyed by locale, each a title with its page address.
        server.help.put("zh-CN", List.of(new String[]{"如何配对", "https://service.example:5002/help/pair"},
                new String[]{"如何购买", "https://service.example:5002/help/buy"}));
        openEntry(main.getString(R.string.help_and_task));
        Activity help = open(next(main));
        View list = help.findViewById(R.id.act_help_ry);
        // The list is filled from the network, so the test waits for the second topic.
        await(() -> find(list, "如何购买") != null);

        tap(list, "如何购买");
        Intent page = next(help);
        assertEquals(WebViewAct.class.getName(), page.getComponent().getClassName());
        assertEquals("https://service.example:5002/help/buy", page.getStringExtra("url"));

        // offline, the list last fetched is shown
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With the server's topics cleared and no network, whatever the new HelpAct shows must
        // come from the cache.
        server.help.clear();
        View cached = Robolectric.buildActivity(HelpAct.class).setup().get().findViewById(R.id.act_help_ry);
        idle(0);
        assertNotNull(find(cached, "如何购买"));
    }

    @Test
    public void aboutShowsTheVersionAnswersTheUpdateCheckAndOpensTheLegalPages() {
        openEntry(main.getString(R.string.left_abuot));
        AboutAct about = open(next(main));
        View rows = about.findViewById(R.id.act_about_ry);
        // The row shows the version name with its build id.
        assertNotNull(find(rows, "1.2.7(6e90fa55)"));

        // With no newer release on the back end, the check answers with the up-to-date dialog.
        tap(rows, about.getString(R.string.check_update));
        await(() -> dialogWith(about.getString(R.string.app_is_new_version)) != null);
        // a newer release on the back end: without a store channel the app store page opens
        server.appReleases.add(new BackendServer.AppRelease("android", "1.2.8", "https://service.example:5002/app.apk", false));
        idle(1000);
        tap(rows, about.getString(R.string.check_update));
        assertEquals("http://android.myapp.com/myapp/detail.htm?apkName=com.garsalia.translator", next(about).getStringExtra("url"));

        about.findViewById(R.id.act_about_itemView_1).performClick();
        Intent agreement = next(about);
        assertEquals("http://p.docs.example/user_agreement.html", agreement.getStringExtra("url"));
        assertEquals(about.getString(R.string.login_user), agreement.getStringExtra("web"));
        about.findViewById(R.id.act_about_itemView_2).performClick();
        assertEquals("http://p.docs.example/zm_privacy.html", next(about).getStringExtra("url"));
    }

    @Test
    public void aboutOffersANewerReleaseWhosePartsHaveFewerDigits() {
        // A release with only two parts; its second part, 3, beats the installed 2, so the store
        // page is expected to open.
        server.appReleases.add(new BackendServer.AppRelease("android", "1.3", "https://service.example:5002/app.apk", false));
        openEntry(main.getString(R.string.left_abuot));
        AboutAct about = open(next(main));
        tap(about.findViewById(R.id.act_about_ry), about.getString(R.string.check_update));
        assertEquals("http://android.myapp.com/myapp/detail.htm?apkName=com.garsalia.translator", next(about).getStringExtra("url"));
    }

    @Test
    public void aboutDiagnosesTheNetworkAndUploadsTheLogToTheStorage() {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        openEntry(main.getString(R.string.left_abuot));
        AboutAct about = open(next(main));
        View rows = about.findViewById(R.id.act_about_ry);
        tap(rows, about.getString(R.string.about_ping));
        View ping = dialogWith(about.getString(R.string.about_ping)).getWindow().getDecorView();
        // ping_ll turns visible once the diagnosis has finished.
        await(() -> ping.findViewById(R.id.ping_ll).getVisibility() == View.VISIBLE);
        String message = ((TextView) ping.findViewById(R.id.dialog_command_tv_msg)).getText().toString();
        assertTrue(message, message.contains(about.getString(R.string.ping_finish)));

        // Confirming uploads the log; ping_btn_over turns visible once that is done.
        ping.findViewById(R.id.dialog_command_tv_sure).performClick();
        await(() -> ping.findViewById(R.id.ping_btn_over).getVisibility() == View.VISIBLE);
        // The server records the upload's fields: code identifies it and path is a JSON array of
        // the stored object names.
        Map<String, String> log = server.received("log").get(0);
        String code = log.get("code");
        // The message ends with the success line and, on the next line, the identifying code.
        assertTrue(((TextView) ping.findViewById(R.id.dialog_command_tv_msg)).getText().toString()
                .endsWith(about.getString(R.string.send_success) + "\n" + about.getString(R.string.shibie_code) + code));
        for (JsonElement name : new JsonParser().parse(log.get("path")).getAsJsonArray()) {
            assertNotNull(server.getObject(BackendServer.LOG_BUCKET, name.getAsString()));
        }
        // the diagnostics row shows the code that identifies the upload
        assertNotNull(find(rows, code));

        // a second run goes over the hosts again
        ping.findViewById(R.id.ping_btn_over).performClick();
        idle(1000);
        tap(rows, about.getString(R.string.about_ping));
        View again = dialogWith(about.getString(R.string.about_ping)).getWindow().getDecorView();
        // Second run: the finished view shows again.
        await(() -> again.findViewById(R.id.ping_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aboutLogoSharesTheZippedLog() throws Exception {
        openEntry(main.getString(R.string.left_abuot));
        AboutAct about = open(next(main));
        about.findViewById(R.id.act_about_img).performClick();
        Intent chooser = next(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/zip", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The zip lies in the zip folder under the TTS root path, named by the uri's last segment.
        File zip = new File(AppConfigComponent.getInstance().getTtsSettings().getRootPath() + "/zip", stream.getLastPathSegment());
        assertEquals(FileProvider.getUriForFile(about, "com.garsalia.translator.provider", zip), stream);
        // PK 3 4 is the signature every zip file begins with.
        assertArrayEquals(new byte[]{'P', 'K', 3, 4}, Arrays.copyOf(Files.readAllBytes(zip.toPath()), 4));
    }

    @Test
    public void afterSalesOpensThePartnerPageWhosePhotoInputTakesAlbumPhotos() throws Exception {
        openEntry(main.getString(R.string.left_buy_after));
        Intent intent = next(main);
        String url = intent.getStringExtra("url");
        // The page address carries the user in its query.
        assertTrue(url, url.startsWith(server.afterSalesPage + "?user="));
        WebViewAct page = open(intent);
        WebView web = page.findViewById(R.id.act_webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // the page's photo input: the camera permission asked for and granted, then two photos from the album
        Uri[][] chosen = new Uri[1][];
        // The chooser callback keeps the chosen uris for the checks below.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Answers the page's camera permission request as granted.
        page.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        tap(dialogWith(page.getString(R.string.main_per_photo)).getWindow().getDecorView(), page.getString(R.string.main_per_photo));
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        byte[][] photos = {{1, 2, 3}, {4, 5}};
        // The first uri creates the clip and the others are added as items, so both photos come
        // back in one result.
        ClipData clip = null;
        for (int i = 0; i < photos.length; i++) {
            Uri uri = Uri.parse("content://media/external/images/media/" + i);
            shadowOf(page.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photos[i]));
            if (clip == null) clip = ClipData.newRawUri("photo", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, result);
        // The photos are expected to be copied into a repair folder under the device serial;
        // sorted by name so their order matches the picks.
        File[] files = new File(UserConfigComponent.getInstance().getDeviceSn(), "repair").listFiles();
        Arrays.sort(files);
        assertEquals(2, chosen[0].length);
        for (int i = 0; i < photos.length; i++) {
            assertEquals(FileProvider.getUriForFile(page, "com.garsalia.translator.provider", files[i]), chosen[0][i]);
            assertArrayEquals(photos[i], Files.readAllBytes(files[i].toPath()));
        }
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void afterSalesInTaiwanCallsTheServiceLine() {
        openEntry(main.getString(R.string.left_buy_after));
        Activity afterSales = open(next(main));
        assertEquals(TWBuyerAfterAct.class, afterSales.getClass());

        shadowOf(afterSales.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        afterSales.findViewById(R.id.act_tw_buyer_after_btn_call).performClick();
        // The confirmation dialog shows the service line's number; sure places the call.
        tap(dialogWith("02-5550-1234").getWindow().getDecorView(), afterSales.getString(R.string.sure));
        Intent call = next(afterSales);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is dialled without its hyphens.
        assertEquals("tel:0255501234", call.getDataString());
    }

    @Test
    public void walletOpensItsPageAndWithoutTheBackEndItsErrorView() {
        openEntry(main.getString(R.string.wallet));
        Intent intent = next(main);
        assertEquals(main.getString(R.string.wallet), intent.getStringExtra("web"));
        WebViewAct page = open(intent);
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(server.walletPage + "?user="));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.act_webView)).getLastLoadedUrl());

        // With the back end gone, the wallet page is expected to show its network error text.
        server.stop();
        idle(1000);
        // The entry is tapped again directly in the drawer's list, without the toolbar.
        tap(main.findViewById(R.id.act_main_draw_heard_ry), main.getString(R.string.wallet));
        intent = next(main);
        assertEquals(main.getString(R.string.wallet), intent.getStringExtra("web"));
        TextView error = open(intent).findViewById(R.id.web_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(main.getString(R.string.web_network_is_not_good), error.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageSharesItselfToAWechatChatAndOpensALinkInTheViewer() throws Exception {
        // Installs the WeChat package so the share can be handed to it.
        WeChatPay.install();
        openEntry(main.getString(R.string.wallet));
        WebViewAct page = open(next(main));
        WebView web = page.findViewById(R.id.act_webView);
        // The page's JavaScript interface registered under the name AppWebView.
        WebViewAct.JsShareBridge bridge = (WebViewAct.JsShareBridge) shadowOf(web).getJavascriptInterface("AppWebView");

        bridge.sendWebpage("https://service.example:5002/invite", "邀请好友", "一起领红包", "https://service.example:5002/invite.png");
        Intent wechat = next(page);
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras to check what was shared.
        SendMessageToWX.Req req = new SendMessageToWX.Req(wechat.getExtras());
        // Shared to a chat, not to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://service.example:5002/invite", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("邀请好友", req.message.title);
        assertEquals("一起领红包", req.message.description);

        // Sharing an image opens it in a viewer with a VIEW intent on its address.
        bridge.sendImage("https://service.example:5002/invite.png");
        Intent view = next(page);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://service.example:5002/invite.png", view.getDataString());
    }

    @Test
    public void laboratoryOpensFromTheDrawerAndItsAsrChoiceReachesTheRecognisingEngine() {
        List<String> environments = AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().getOvsASREnvironment();
        // Adds an environment to the list AsrAct offers.
        environments.add("https://asr.translate.example:5002/v2/asr");
        // an app config that opens the laboratory, read by the next main screen's drawer
        AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().setOpenLaboratoty(1);
        EventBus.getDefault().unregister(main);
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        openEntry(main.getString(R.string.left_laboratory));
        LaboratoryAct laboratory = open(next(main));
        tap(laboratory.findViewById(R.id.act_time_ry), "asr环境选择");
        AsrAct asr = open(next(laboratory));
        View list = asr.findViewById(R.id.act_lan_ry);
        // The first environment carries the check mark as the current choice.
        assertEquals(View.VISIBLE, ((View) find(list, environments.get(0)).getParent()).findViewById(R.id.item_lan_img).getVisibility());

        tap(list, "https://asr.translate.example:5002/v2/asr");
        // The choice must reach both the stored config and the recognising engine, and the screen
        // then finishes.
        assertEquals("https://asr.translate.example:5002/v2/asr",
                AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().getOvsASRUrl());
        assertEquals("https://asr.translate.example:5002/v2/asr", AsrOvsUtil.getInstance().getHostUrl());
        assertTrue(asr.isFinishing());
    }

    /** The laboratory's audio quality sheet sends 17 01 for K08 and 17 00 for K16, as the device reports them. */
    @Test
    public void laboratoryAudioQualitySheetSendsTheChosenQualityToTheDevice() {
        TranslatorDevice device = new TranslatorDevice("D0:00:00:00:00:01", "TD-01", 80);
        // Connects the device outside the scan screen; this service is destroyed at the end of the
        // test.
        ServiceController<BluetoothLeService> service = AppLaunch.connect(device);
        await(() -> DeviceComponent.getInstance().isConnected());
        AppConfigComponent.getInstance().getConfig().getAppConfig().getConfigKey().setOpenLaboratoty(1);
        EventBus.getDefault().unregister(main);
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        openEntry(main.getString(R.string.left_laboratory));
        LaboratoryAct laboratory = open(next(main));
        View rows = laboratory.findViewById(R.id.act_time_ry);

        // Commands sent while connecting are cleared, so only the two quality choices are counted.
        device.getCommands().clear();
        tap(rows, "播放清晰度");
        tap(dialogWith(UserConfigInfo.AudioQualityType.K08.getMsg()).getWindow().getDecorView(), UserConfigInfo.AudioQualityType.K08.getMsg());
        await(() -> !device.getCommands().isEmpty());
        tap(rows, "播放清晰度");
        tap(dialogWith(UserConfigInfo.AudioQualityType.K16.getMsg()).getWindow().getDecorView(), UserConfigInfo.AudioQualityType.K16.getMsg());
        await(() -> device.getCommands().size() == 2);
        // Compared as strings so a failure prints both byte lists.
        assertEquals(Arrays.toString(new byte[]{0x17, 0x01}), Arrays.toString(device.getCommands().get(0)));
        assertEquals(Arrays.toString(new byte[]{0x17, 0x00}), Arrays.toString(device.getCommands().get(1)));
        // Disconnects on both BLE layers before destroying the service this test started.
        BleConnectManager.getInstance().disconnect();
        BleManager.getInstance().disconnect();
        service.destroy();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            // Builds the activity named by the intent's component with that intent and runs it
            // through setup; the cast to the caller's type is unchecked.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
