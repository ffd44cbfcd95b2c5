/*
 * README's start command, not a test (its name matches none of surefire's default includes):
 *     mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the stand-ins (BackendServer with SpeechService behind it, the device TranslatorDevice), boots the app
 * under Robolectric from the manifest's launcher activity through its Application class, and follows the app's
 * own flow, acting as the user where the flow needs one: agrees to the consent, grants the permissions asked for,
 * types a phone number and the code the back end issued, logs in, and on the scan screen lets the device
 * advertise. The activation stand-in refuses the device: the user reads the locked page, puts the device away, taps
 * the page's button and skips the new scan to the main screen, where the device is not connected. It prints each
 * screen it reaches (activity, visible texts, the dialog on it) and saves a PNG of each under target/launcher/;
 * where the flow stops it prints where and why.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsalia.translator.R;
import com.garsalia.translator.activity.BluetoothScanActivity;
import com.garsalia.translator.activity.UserHands;
import com.garsalia.translator.blescan.BlueNotifyLockedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;
import standin.device.TranslatorDevice;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    private static final String PHONE = "13800000000";
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final File folder = new File("target/launcher");
    private int screens;
    private String step = "boot";

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        try {
            run(backend);
            System.out.println("[start] done: the flow reached its last screen");
        } catch (Throwable stop) {
            System.out.println("[start] stopped at: " + step);
            System.out.println("[start] because: " + stop);
            for (StackTraceElement e : stop.getStackTrace()) {
                if (e.getClassName().startsWith("com.")) System.out.println("[start]     at " + e);
            }
        } finally {
            backend.stop();
        }
    }

    private void run(BackendServer backend) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // the phone's Bluetooth is on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        show(screen);

        step = "splash, waiting for its next screen";
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen = next(screen);

        step = "consent";
        user("agrees to the privacy policy");
        UserHands.tap(UserHands.dialog().findViewById(R.id.dialog_command_tv_agree));
        screen = next(screen);

        step = "login, permission prompt";
        Dialog prompt = dialogOn(screen);
        if (prompt != null) {
            user("taps " + ((TextView) prompt.findViewById(R.id.dialog_command_tv_sure)).getText());
            UserHands.tap(prompt.findViewById(R.id.dialog_command_tv_sure));
            allowPermissions(screen);
            show(screen);
        }

        step = "login, asking for a code";
        user("types " + PHONE + " and asks for a code by SMS");
        ((TextView) screen.findViewById(R.id.input_phone_num)).setText(PHONE);
        UserHands.tap(screen.findViewById(R.id.login_tv_getCode));
        UserHands.waitFor(() -> backend.issuedCode("+86" + PHONE) != null);
        String code = backend.issuedCode("+86" + PHONE);
        user("reads the code " + code + " and types it");
        ((TextView) screen.findViewById(R.id.input_verify_code)).setText(code);
        show(screen);

        step = "login, logging in";
        user("taps login");
        UserHands.tap(screen.findViewById(R.id.login));
        Activity login = screen;
        UserHands.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        screen = next(screen);

        step = "scan screen, pairing the device";
        UserHands.runStartedService();
        TranslatorDevice device = new TranslatorDevice("B0:00:00:00:00:01", "TD-01", 80);
        System.out.println("[start] device: TD-01 advertises");
        device.advertise(-50);
        BluetoothScanActivity scan = (BluetoothScanActivity) screen;
        // the scan screen's pages (found, activation): the user taps each page's button until the app moves on
        View skip = scan.findViewById(R.id.act_scan_tv_skip);
        View[] tapped = {null};
        while (true) {
            try {
                UserHands.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null || button(scan) != null && button(scan) != tapped[0]);
            } catch (AssertionError timedOut) {
                show(scan);
                throw timedOut;
            }
            Intent opened = shadowOf(scan).peekNextStartedActivity();
            if (opened != null && !REQUEST_PERMISSIONS.equals(opened.getAction())) break;
            show(scan);
            if (opened != null) {
                allowPermissions(scan);
            } else {
                tapped[0] = button(scan);
                boolean locked = scan.getSupportFragmentManager().findFragmentById(R.id.act_scan_frame) instanceof BlueNotifyLockedFragment;
                if (locked) {
                    // refused: the user puts the device away before the new scan, then skips it
                    user("puts the device away");
                    device.setInRange(false);
                }
                step = "scan screen, page with " + ((TextView) tapped[0]).getText();
                user("taps " + ((TextView) tapped[0]).getText());
                UserHands.tap(tapped[0]);
                if (locked) {
                    step = "scan screen, skipping";
                    UserHands.waitFor(skip::isShown);
                    show(scan);
                    user("taps " + ((TextView) skip).getText());
                    UserHands.tap(skip);
                }
            }
        }
        step = "main screen";
        Activity main = next(screen);
        Dialog notice = dialogOn(main);
        if (notice != null) {
            TextView no = notice.findViewById(R.id.dialog_save_btn_cancel);
            user("taps " + no.getText());
            UserHands.tap(no);
            show(main);
        }
    }

    /** The button of the scan screen's page, once it shows. */
    private static View button(Activity scan) {
        View button = scan.findViewById(R.id.scan_notify_error_btn);
        return button != null && button.isShown() ? button : null;
    }

    /** The system's permission dialog that the screen opened: the user allows what it asks for. */
    private static void allowPermissions(Activity screen) {
        shadowOf(screen).getNextStartedActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        user("allows " + java.util.Arrays.toString(request.requestedPermissions));
        shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    private static void user(String action) {
        System.out.println("[start] user: " + action);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Starts the screen that the app opened last, as the system does, and shows it. */
    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new IllegalStateException(from.getClass().getSimpleName() + " opened no screen");
        Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        show(screen);
        return screen;
    }

    /** Prints the screen's activity and visible texts, with the dialog on it, and saves its PNG. */
    private void show(Activity screen) throws Exception {
        UserHands.idle();
        View decor = screen.getWindow().getDecorView();
        Bitmap image = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        decor.draw(canvas);
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        String line = "[start] screen " + (++screens) + ": " + screen.getClass().getName() + " " + texts;
        Dialog dialog = dialogOn(screen);
        if (dialog != null) {
            // a floating window: the dialog's content, centred over the dimmed screen
            View card = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
            android.graphics.Paint dim = new android.graphics.Paint();
            dim.setColor(0x99000000);
            canvas.drawRect(0, 0, image.getWidth(), image.getHeight(), dim);
            canvas.translate((image.getWidth() - card.getWidth()) / 2f, (image.getHeight() - card.getHeight()) / 2f);
            card.draw(canvas);
            List<String> dialogTexts = new ArrayList<>();
            collect(card, dialogTexts);
            line += " dialog " + dialogTexts;
        }
        folder.mkdirs();
        File png = new File(folder, String.format("%02d-%s.png", screens, screen.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(line);
        System.out.println("[start]     " + png.getPath());
    }

    /** The dialog showing on the screen, or null. */
    private static Dialog dialogOn(Activity screen) {
        Dialog dialog = UserHands.dialog();
        Context context = dialog == null ? null : dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == screen ? dialog : null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) texts.add(shown.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
