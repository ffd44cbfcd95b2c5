/*
 * Builds a Dialog from a subclass layout and a set of overridable hooks, sizing one card view and
 * shaping the window. builder() must be called before show() or setDialogCancelable(), since both
 * use the dialog it creates; dismissDialog() and isShowing() accept the unbuilt state. The hooks
 * are read once, inside builder(), so their values at that moment decide the dialog.
 */
package com.welnonix.lib_base.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welnonix.lib_base.R;

/**
 * Base of the app's layout dialogs. builder() inflates getLayoutId(), hands the views to
 * initView and sets up the window from the hooks; then the subclass's setters fill the views and
 * show() puts it on screen.
 */
public abstract class BaseDialog {

    protected final Activity activity;
    private Dialog dialog;

    public BaseDialog(Activity activity) {
        this.activity = activity;
    }

    public BaseDialog builder() {
        // The layout is inflated with no parent, so its root gets no layout params. The card
        // returned by getCardView must therefore be a child of the root, or getLayoutParams()
        // below returns null.
        View contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        // initView runs before the Dialog exists, so it may only touch the inflated views.
        initView(contentView);
        dialog = new Dialog(activity, R.style.lib_base_dialog);
        dialog.setContentView(contentView);
        // In this order, as an outside touch that closes the dialog makes it cancelable.
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setCancelable(isCancelable());
        View card = getCardView(contentView);
        if (card != null) {
            // The card is as wide as the ratio of the screen width.
            ViewGroup.LayoutParams params = card.getLayoutParams();
            // For a 1080-pixel-wide screen and the default ratio of 0.8, the width is 864 pixels;
            // the cast drops any fraction.
            params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * getWidthRatio());
            card.setLayoutParams(params);
        }
        Window window = dialog.getWindow();
        if (isFromBottom()) {
            window.setGravity(Gravity.BOTTOM);
        }
        // Fullscreen is added only when isNonFullScreen() returns false. By default it returns
        // true, so the flag is not set.
        if (!isNonFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isHideNavigation()) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // Runs after all the base settings, so anything it sets on the window wins.
        initWindow(dialog);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Harmless before builder() or when already closed.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Overrides isCancelable() after builder().
     */
    public void setDialogCancelable(boolean cancelable) {
        // Throws NullPointerException if builder() has not run.
        dialog.setCancelable(cancelable);
    }

    protected abstract int getLayoutId();

    /**
     * The view sized by getWidthRatio(), or null to keep the layout's width.
     */
    protected abstract View getCardView(View contentView);

    protected abstract void initView(View contentView);

    /**
     * Last step of builder(), for window settings of the subclass's own.
     */
    protected void initWindow(Dialog dialog) {
    }

    protected double getWidthRatio() {
        return 0.8d;
    }

    protected boolean isCancelable() {
        return true;
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected boolean isFromBottom() {
        return false;
    }

    /**
     * False hides the status bar while the dialog shows.
     */
    protected boolean isNonFullScreen() {
        return true;
    }

    protected boolean isHideNavigation() {
        return false;
    }
}
