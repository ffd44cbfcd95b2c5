/*
 * Helpers the start and login tests share for acting on Robolectric's main looper. tap advances
 * the clock a second and sends a down and an up through the root view, and waitFor alternates real
 * sleeps with looper time so work on other threads can finish. next and runStartedService take the
 * intent the app recorded and build the screen or service from it. Robolectric removes each
 * recorded start when it is read, so a given start can be taken only once.
 */
package com.garsalia.translator.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the tests of the start and login screens do as the user and as the system: taps on a view where it
 * shows (the touch goes through the window as a finger's would), waiting for the app's background work,
 * starting the screen or service that the app asked for.
 */
public final class UserHands {

    /** The permissions that the login screen asks for. */
    public static final String[] LOGIN_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private UserHands() {
    }

    /** Runs the main thread's due work. */
    public static void idle() {
        // Runs only the tasks already due; the clock does not move, so delayed posts stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to 10 s for the app's background work (network, download) to bring the condition about; the main
     * thread's clock goes on with the time waited.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms sleep plus 10 ms of looper time make the 10 s limit; the condition
        // is checked before each round, so one that is already true returns at once.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // This final check catches a condition that became true during the last round.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** A finger's tap in the middle of the view, through its window, a second after the last step (a user's pace). */
    public static void tap(View view) {
        // Advancing the clock also runs pending work such as layout before the position is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] at = new int[2];
        // The centre in window coordinates is the view's window offset plus half its size; a view
        // at (20, 100) sized 200x40 is tapped at (120, 120).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sending the event from the root view lets the hierarchy route it, so the touch goes to
        // whichever view takes it at that point, as a finger's touch would.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 80 ms after the down, short enough to count as a tap rather than a long
        // press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling the view posted.
        idle();
    }

    /** The dialog that shows last, or null. */
    public static Dialog dialog() {
        // The latest dialog may already be dismissed; only a showing one is returned, so null
        // means no dialog is up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /** Starts the screen that the activity opened, as the system does, or fails when it opened none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The screen is matched by its component's class name; the failure message names the
        // intent that was started, or null.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
        }
        // The new activity is built with the same intent, so it sees the extras the caller put in.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the service that the app started last, as the system does. */
    public static void runStartedService() throws ReflectiveOperationException {
        // Takes the last service start recorded on the application.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The class is loaded by name from the intent's component; asSubclass throws if it is not
        // a Service.
        Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(android.app.Service.class);
        // Creates the service and then delivers the intent with no flags and start id 1, in the
        // order the system uses.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }
}
