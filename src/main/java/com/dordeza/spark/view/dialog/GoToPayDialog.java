/*
 * Shows a fixed-content modal dialog whose only bound view is a card sized to the screen. No
 * listeners are attached, so closing it is left to the caller's dismiss or release.
 * initWithContext must come before build, and build before show. dismiss releases everything, so
 * showing it again needs a fresh build.
 */
package com.dordeza.spark.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.garsalia.lib_img.ImageLoader;
import com.garsalia.translator.MyApplication;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public class GoToPayDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private ViewHolder holder;

    public GoToPayDialog initWithContext(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
        return this;
    }

    public GoToPayDialog build() {
        View view = View.inflate(context, R.layout.dialog_gotopay, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        holder = new ViewHolder(view);
        //调整dialog背景大小
        holder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }


    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        release();
    }


    private void applyWindowStyle() {
        // Transparent window background. Back presses and outside taps are ignored, so only code
        // closes the dialog.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void show() {
        applyWindowStyle();
        dialog.show();
    }


    /**
     * Cancels dialog only if present and nulls it, so a second call does no harm. It also clears
     * the ImageLoader cache.
     */
    public void release() {
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = null;
        holder = null;
        display = null;
        // Observable.just emits one item, and subscribeOn(Schedulers.io()) runs the cache clearing
        // on an RxJava io thread, off the caller's thread.
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(o -> ImageLoader.clearCache(MyApplication.appContext));
    }

    public boolean isShowing() {
        // False before build and after release.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    static class ViewHolder {

        @BindView(R.id.dialog_command_card)
        CardView cardView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
