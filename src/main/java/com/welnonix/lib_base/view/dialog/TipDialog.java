/*
 * Shows a short message in a dialog that does not dim the screen, and closes it automatically one
 * second later. Each show() inflates the toast layout, binds it through ViewHolder, fills in the
 * text and starts a one-shot timer; dismiss() closes only the dialog stored by the latest show().
 */
package com.welnonix.lib_base.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnonix.lib_base.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Only the latest dialog and holder are kept in static fields, so each show replaces the reference
 * to the previous one.
 */
public class TipDialog {
    private static ViewHolder holder;
    private static Dialog dialog;

    /**
     * CheckResult is suppressed because the timer's Disposable is not kept; the timer runs until
     * it fires.
     */
    @SuppressLint("CheckResult")
    public static void show(Context context, String meassge) {
        // Inflated with a null parent, so the layout params of the toast layout's root are
        // ignored.
        View layout = LayoutInflater.from(context).inflate(R.layout.lib_base_toast, null);

        // Binding fills toastTv, which the setText call below needs.
        holder = new ViewHolder(layout);
        dialog = new Dialog(context, R.style.lib_base_dialog);

        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lps = window.getAttributes();
        // A dimAmount of 0 keeps the window behind the dialog from dimming.
        lps.dimAmount = 0f;
        window.setAttributes(lps);

        holder.toastTv.setText(meassge);
        dialog.show();

        // 一秒后在主线程关闭
        final Dialog shown = dialog;
        // The timer emits once; observeOn moves the dismiss onto the main thread, where dialogs
        // must be touched.
        Observable.timer(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // The dialog created by this call is captured, so only that dialog is closed.
                    shown.dismiss();
                });
    }

    /**
     * Does nothing when no dialog is stored.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing both fields makes a second dismiss() do nothing.
            dialog = null;
            holder = null;
        }
    }

    static class ViewHolder {
        @BindView(R.id.toast_tv)
        TextView toastTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
