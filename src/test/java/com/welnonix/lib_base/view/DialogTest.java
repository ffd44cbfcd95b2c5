/*
 * Shows lib_base dialogs on a Robolectric activity and checks their card sizing, back-key
 * handling, timed closing and sheet rows. TipDialog's closing timer runs on RxJava's computation
 * scheduler, which two tests replace through RxJavaPlugins with a TestScheduler so time moves only
 * by hand. resetRx undoes that after every test. After each time step the main looper is idled,
 * since the dismissal is expected to run there.
 */
package com.welnonix.lib_base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnonix.lib_base.R;
import com.welnonix.lib_base.view.dialog.BaseDialog;
import com.welnonix.lib_base.view.dialog.IosSheetDialog;
import com.welnonix.lib_base.view.dialog.TipDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Smallest BaseDialog subclass for the sizing test: it reuses the loading layout, makes the
     * whole content view its card, keeps that view for the width check and turns cancelling off.
     */
    static class CardDialog extends BaseDialog {
        View card;

        CardDialog(Activity activity) {
            super(activity);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lib_base_dialog_loading;
        }

        @Override
        protected View getCardView(View contentView) {
            return contentView;
        }

        @Override
        protected void initView(View contentView) {
            card = contentView;
        }

        @Override
        protected boolean isCancelable() {
            return false;
        }
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void baseDialogSizesItsCardFromTheScreenAndHonoursItsHooks() {
        CardDialog dialog = new CardDialog(activity);
        dialog.builder().show();
        assertTrue(dialog.isShowing());
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // The card is expected to get 80% of the screen width, truncated to int: a 320 px screen
        // gives 256.
        assertEquals((int) (screen * 0.8), dialog.card.getLayoutParams().width);
        // Back is pressed on the shown dialog; because isCancelable returns false it must stay
        // open, and only dismissDialog closes it.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue("not cancelable: back leaves it open", dialog.isShowing());
        dialog.dismissDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipShowsTheMessageThenClosesAfterOneSecond() {
        TestScheduler time = new TestScheduler();
        // Every request for a computation scheduler gets the TestScheduler, so TipDialog's timer
        // advances only through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        TipDialog.show(activity, "请连接设备");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("请连接设备", ((TextView) tip.findViewById(R.id.toast_tv)).getText().toString());
        // At 999 ms the tip must still show; the 1 ms step to 1000 ms must close it.
        time.advanceTimeBy(999, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isShowing());
        time.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
    }

    @Test
    public void aSecondTipClosesOnItsOwnTimerAndTheFirstOneOnItsOwn() {
        TestScheduler time = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        TipDialog.show(activity, "a");
        Dialog first = ShadowDialog.getLatestDialog();
        // The second tip opens at 500 ms. At 1000 ms only the first has lasted a second, and at
        // 1500 ms the second has too, so each tip must keep its own timer instead of sharing or
        // restarting one.
        time.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        TipDialog.show(activity, "b");
        Dialog second = ShadowDialog.getLatestDialog();
        time.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        time.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
    }

    @Test
    public void sheetRowCloseTheSheetAndReportTheirIndex() {
        List<Integer> picked = new ArrayList<>();
        // Rows are added in order, so camera is index 0 and photo index 1; the listener is
        // expected to get the row index and the sheet to dismiss on the click.
        new IosSheetDialog(activity).builder()
                .setTitle("title")
                .addSheetItem("camera", IosSheetDialog.SheetItemColor.Blue, picked::add)
                .addSheetItem("photo", IosSheetDialog.SheetItemColor.Red, picked::add)
                .show();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("a title shows only after showTitle()", View.GONE, sheet.findViewById(R.id.lib_base_sheet_title).getVisibility());
        LinearLayout rows = sheet.findViewById(R.id.lib_base_sheet_items);
        assertEquals("photo", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        assertEquals("[1]", picked.toString());
        assertFalse(sheet.isShowing());
    }
}
