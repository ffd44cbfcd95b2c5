/*
 * Drives the app under Robolectric into a state with a logged-in user and a connected device, then
 * builds MainAct and offers static helpers that read, tap and capture its views. A test calls
 * login, then connect, then start on one instance, and stop at the end to undo the connection and
 * reset the launch state. The static server is shared by every instance and must be set before
 * login, which polls it for the issued SMS code. The static counters give each login a new phone
 * number and each connect a new device address. waitFor and idle advance the main looper so that
 * posted callbacks and network answers reach the app code.
 */
package com.garsalia.translator.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeza.lib_ble.baseble.BleManager;
import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.bean.LoginResult;
import com.garsalia.bean.UploadResultTranslateBean;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.commond.PrefsManager;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.server.BluetoothLeService;
import com.garsalia.translator.AppLaunch;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.MainAct;
import com.garsalia.translator.contract.LoginContract;
import com.garsalia.translator.contract.TranslateContract;
import com.garsalia.translator.network.LoginService;
import com.garsalia.translator.network.MainModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import standin.device.TranslatorDevice;

/**
 * The way into the main screen for the tests: a user logged in through the back-end stand-in as the login screen
 * stores it, the device stand-in paired as the scan screen leaves it (BluetoothLeService running), then MainAct.
 */
final class MainScreen {

    /**
     * Must be set by the test class before login or connect run; both read it without a null
     * check.
     */
    static BackendServer server;
    /**
     * These counters only grow within the JVM, so every login gets a distinct phone: the third
     * login formats 3 with %08d into +8613900000003.
     */
    private static int users;
    private static int devices;

    String userId;
    TranslatorDevice device;
    ServiceController<BluetoothLeService> service;

    /** Runs the main looper, and the network's answers as they come, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 10 ms looper time plus 25 ms of real sleep, about 7 s of wall
        // time. When the condition never holds it returns without failing, so callers assert
        // afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The real sleep gives the network threads time to deliver answers, which idling
                // the looper alone does not provide.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the final answer posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A new process with a user logged in by SMS code (LoginPresenter's steps). */
    MainScreen login() throws ReflectiveOperationException {
        AppLaunch.start();
        String phone = String.format("+86139%08d", ++users);
        LoginService login = new LoginService();
        // Both callbacks are empty because the code is read back from the server's record of
        // issued codes rather than from the response.
        login.sendSmsCode(phone, "text", new LoginContract.LoginModel.LoginHttpCallback() {
            @Override
            public void onResponse(BaseHttpResponse response) {
            }

            @Override
            public void onResponseError(Throwable throwable) {
            }
        });
        waitFor(() -> server.issuedCode(phone) != null);
        // A one-element array lets the anonymous callback hand its result back to this method.
        LoginResult[] result = new LoginResult[1];
        login.login(phone, server.issuedCode(phone), 1, "zh-cn", new LoginContract.LoginModel.LoginCallback() {
            @Override
            public void onLoginResult(LoginResult r) {
                result[0] = r;
            }

            @Override
            public void onLoginError(Throwable throwable) {
            }
        });
        waitFor(() -> result[0] != null);
        assertNotNull(result[0]);
        UserConfigComponent.getInstance().saveLogin(result[0]);
        // the app builds its record cache (which keeps the user id) after login; the last test's late work may
        // have built it while this one logged in
        java.lang.reflect.Field cache = com.garsalia.commond.AreaCacheManager.class.getDeclaredField("instance");
        cache.setAccessible(true);
        // Setting the static instance field to null makes the next getInstance build a fresh cache
        // for the user just saved.
        cache.set(null, null);
        userId = result[0].getResult().getUserId();
        // the autostart tips were seen and ticked off before, except where a test says otherwise
        PrefsManager.getInstance().getPrefs().putInt("SHOW_SINCE_THE_LAUNCH", 2);
        return this;
    }

    /** The scan screen's part: the service runs and the device is connected and bound with the user's code. */
    MainScreen connect() {
        // The device address follows the same counter scheme: the second connect uses
        // C0:00:00:00:00:02, and the tenth uses ...:0A.
        device = new TranslatorDevice(String.format("C0:00:00:00:00:%02X", ++devices), "TD-01", 80);
        // a device the back end knows, that passed the activation check before
        server.devices.putIfAbsent("TD00000000000000001", new BackendServer.Device("zh-cn", 0));
        AppLaunch.activated("TD00000000000000001");
        service = AppLaunch.connect(device);
        // 300 ms of looper time lets the queued connect and bind exchange with the device run
        // before the screen is built.
        idle(300);
        return this;
    }

    MainAct start() {
        // not destroyed after the test: a MainAct that ends without a mode set ends the process
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        idle(0);
        return act;
    }

    /**
     * Records of this user that the back end holds, 10 minutes apart; the last kept ones were made on this phone,
     * which saved them after their upload.
     */
    void uploadRecords(MainAct act, long first, int kept, String... texts) {
        // The array lets the upload callbacks count successes; an error never counts, so waitFor
        // then runs out its rounds.
        int[] uploaded = {0};
        for (int i = 0; i < texts.length; i++) {
            TranslateResultModel record = new TranslateResultModel();
            record.setUid("uid-" + (first + i));
            // Timestamps are 10 minutes apart: with first = 1000 and three texts they are 1000,
            // 601000 and 1201000.
            record.setTimestamp(first + i * 600_000L);
            record.setUser(userId);
            record.setFromLanguage("zh");
            record.setToLanguage("en");
            record.setSrcString(texts[i]);
            record.setDestString("[en] " + texts[i]);
            new MainModel().uploadTranslateResult(act, 0, record, new TranslateContract.TranslatePresenter.TranslateUploadCallback() {
                @Override
                public void onUploadSuccess(UploadResultTranslateBean bean) {
                    // Only the last kept records are saved locally: with three texts and kept = 1
                    // the threshold is first + 1200000, so only the third is saved.
                    if (record.getTimestamp() >= first + (texts.length - kept) * 600_000L) {
                        record.save();
                    }
                    uploaded[0]++;
                }

                @Override
                public void onUploadError(Throwable throwable) {
                }
            });
        }
        waitFor(() -> uploaded[0] == texts.length);
    }

    /** The user's pull down on the feed, past the header. */
    static void pull(MainAct act) {
        View layout = act.findViewById(R.id.act_main_ptr);
        long now = SystemClock.uptimeMillis();
        // The gesture goes down at y = 20, moves in 20 px steps from 40 to 400 (19 moves) and
        // lifts at 400; all events share one timestamp.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (float y = 40; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
        // A full second of looper time lets the refresh that the pull started run and the feed
        // reload.
        idle(1000);
    }

    /** The texts shown in the feed's rows, top to bottom: a record's source text, a language tip's title, else "". */
    static List<String> feed(MainAct act) {
        idle(0);
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so rows the list has not laid out are not included.
        ViewGroup list = act.getRyMain();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_main_left_tv_china);
            TextView tip = list.getChildAt(i).findViewById(R.id.item_main_tips_language_tv_title);
            // A record's text is checked first, so a row holding both views reports the record
            // text.
            texts.add(text != null ? text.getText().toString() : tip != null ? tip.getText().toString() : "");
        }
        return texts;
    }

    /** Saves what the screen shows to target/main-feed.png. */
    static void snap(MainAct act) {
        View root = act.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-feed.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The view showing this text in the tree, or null. */
    static View find(View root, String text) {
        // contentEquals compares against any CharSequence, including styled text. The search is
        // depth-first and returns the first match in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the view showing this text, or on the nearest parent that takes taps. */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        // Climbs until a view has a click listener or the parent is no longer a View; in the
        // second case the topmost view is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(0);
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        idle(0);
        // getLatestDialog gives null when no dialog was shown, and then this line throws.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The text of the last tip (TipDialog) shown. */
    static String tip() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back and skips those without a toast_tv view, so other
        // dialogs shown later do not hide the tip.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView text = shown.get(i).findViewById(com.welnonix.lib_base.R.id.toast_tv);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    void stop() {
        // A null device means connect never ran, so service is null too and there is nothing to
        // tear down.
        if (device != null) {
            BleConnectManager.getInstance().disconnect();
            BleManager.getInstance().disconnect();
            service.destroy();
        }
        idle(0);
        AppLaunch.reset();
    }
}
