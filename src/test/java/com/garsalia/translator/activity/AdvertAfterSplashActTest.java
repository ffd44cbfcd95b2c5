/*
 * Drives the start screens as a user would: launch() builds SplashAct, lets one second of
 * main-looper time pass and follows its started intent to AdvertAfterSplashAct through
 * UserHands.next. Consent is kept in the USER_PRIVACY_POLICY preference, and accepted() sets it
 * beforehand so that a test goes straight to the advert countdown. The last test serves a splash
 * list and its image from BackendServer and runs the service the advert screen starts. Once the
 * image is recorded under devImg, it launches again and checks the image and its link.
 */
package com.garsalia.translator.activity;

import static com.garsalia.translator.activity.UserHands.dialog;
import static com.garsalia.translator.activity.UserHands.next;
import static com.garsalia.translator.activity.UserHands.tap;
import static com.garsalia.translator.activity.UserHands.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.commond.PrefsManager;
import com.garsalia.translator.AppLaunch;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.login.LogInAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;

/**
 * The start: SplashAct, the consent on the first launch, the advert with its skip countdown, the splash
 * advert fetched from the object storage (BackendServer, under flock /tmp/port5002.lock).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdvertAfterSplashActTest {

    @Before
    public void setUp() {
        AppLaunch.start();
    }

    @After
    public void tearDown() {
        AppLaunch.reset();
    }

    private static AdvertAfterSplashAct launch() {
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        // One second of looper time lets SplashAct start the next screen; without it next() finds
        // no started activity and fails.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return next(splash, AdvertAfterSplashAct.class);
    }

    private static void accepted() {
        PrefsManager.getInstance().getPrefs().putBoolean("USER_PRIVACY_POLICY", true);
    }

    @Test
    public void firstLaunchAsksForConsentUntilTheUserAgreesThenOpensLogin() {
        AdvertAfterSplashAct advert = launch();
        // While consent is pending, the progress view that the skip test taps stays hidden.
        assertEquals(View.GONE, advert.findViewById(R.id.dev_update_progressbar).getVisibility());
        Dialog privacy = dialog();
        assertEquals("您可以随时查看完整的《隐私政策》。",
                ((TextView) privacy.findViewById(R.id.dialog_command_tv_button)).getText().toString());

        // disagreeing: the app asks again, and going back shows the policy anew
        tap(privacy.findViewById(R.id.dialog_command_tv_agree_no));
        // Refusing closes the policy dialog and puts up a second one.
        Dialog again = dialog();
        assertFalse(privacy.isShowing());
        tap(again.findViewById(R.id.dialog_command_tv_agree));
        privacy = dialog();
        assertFalse(again.isShowing());
        // Through the whole refusal round nothing has been started and consent is still unset.
        assertNull(shadowOf(advert).getNextStartedActivity());
        assertFalse(PrefsManager.getInstance().getPrefs().getBoolean("USER_PRIVACY_POLICY", false));

        // Only agreeing in the policy dialog stores consent, and the advert screen then starts
        // LogInAct and finishes.
        tap(privacy.findViewById(R.id.dialog_command_tv_agree));
        assertTrue(PrefsManager.getInstance().getPrefs().getBoolean("USER_PRIVACY_POLICY", false));
        next(advert, LogInAct.class);
        assertTrue(advert.isFinishing());
    }

    @Test
    public void advertCountsDownToLoginAndItsSkipOpensLoginAtOnce() {
        accepted();
        AdvertAfterSplashAct advert = launch();
        // With consent stored beforehand no dialog shows and the countdown starts at once.
        assertNull(dialog());
        assertEquals(View.VISIBLE, advert.findViewById(R.id.dev_update_progressbar).getVisibility());
        // The countdown lasts about three seconds: at 2.9 s nothing has started, and another 0.2 s
        // (3.1 s in all) brings LogInAct.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(advert).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        next(advert, LogInAct.class);

        // A fresh launch checks the skip: tap() first lets one second pass, still well inside the
        // three seconds, so LogInAct here comes from the tap and not from the countdown.
        AdvertAfterSplashAct skipped = launch();
        tap(skipped.findViewById(R.id.dev_update_progressbar));
        next(skipped, LogInAct.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashAdvertIsFetchedThenShownAndItsClickOpensItsLink() throws Exception {
        // A 60x100 solid red PNG is the advert image, and its colour later shows that the download
        // reached the ImageView.
        Bitmap red = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        BackendServer server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        try {
            // Two entries are listed but only the first one's image is uploaded, and the final
            // assertions expect the first entry's link, so the screen must choose that entry.
            server.putObject("p.s3.translator.example", "splash/zh-cn/splash.json",
                    ("[{\"start\":\"1600000000\",\"image\":\"splash/zh-cn/spring.png\",\"gotoUrl\":\"https://shop.example/spring\"},"
                            + "{\"start\":\"4000000000\",\"image\":\"splash/zh-cn/summer.png\",\"gotoUrl\":\"https://shop.example/summer\"}]")
                            .getBytes());
            server.putObject("p.s3.translator.example", "splash/zh-cn/spring.png", png.toByteArray());
            accepted();
            launch();
            // Robolectric only records started services, so the fetch service is created here and
            // given its start command.
            UserHands.runStartedService();
            // The fetch runs off the main thread, and a non-empty devImg preference marks that it
            // is done; waitFor polls with real sleeps until then.
            waitFor(() -> !PrefsManager.getInstance().getPrefs().getString("devImg", "").isEmpty());
        } finally {
            // The server is down before the second launch, so the image shown next can only come
            // from what the first launch kept.
            server.stop();
        }

        AdvertAfterSplashAct advert = launch();
        ImageView image = advert.findViewById(R.id.act_adverafter_img);
        // The image may be set some time after the screen starts, so the test waits for the red
        // drawable instead of checking once.
        waitFor(() -> isRed(image.getDrawable()));
        tap(image);
        // The click opens the chosen entry's gotoUrl as an ACTION_VIEW intent.
        Intent link = shadowOf(advert).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/spring", link.getDataString());
    }

    /**
     * Reads one pixel near the corner; any drawable that is not a BitmapDrawable, such as a
     * placeholder, counts as not red.
     */
    private static boolean isRed(Drawable drawable) {
        return drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) == Color.RED;
    }
}
