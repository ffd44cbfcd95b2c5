/*
 * Builds and shows a modal alert tied to an Activity, with a message, an optional title, a confirm
 * button and an optional cancel button. Calls go initWithActivity, build, the setters, then show.
 * Each setter writes into the holder that build creates, and applyStyle turns the title and cancel
 * button on only if their setters ran. Both button clicks close the dialog, call release and then
 * run the caller's listener. The locale checks decide whether button text is set to size 12 for
 * locales other than zh-CN and zh-TW.
 */
package com.dordeza.spark.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.core.image.ImageLoader;
import com.dordeza.spark.core.language.LanguageStore;

import f.c.b_2;

import java.util.Locale;
import java.util.Objects;

public class CommondAlertDialog {

    private Activity activity;
    private Dialog dialog;
    private Display display;
    private Boolean noVisible;
    private boolean titleVisible;
    private ViewHolder holder;


    /**
     * Returns false only for the exact tags zh-CN and zh-TW. en-US gives true, and a Chinese
     * locale with no country builds the tag zh- and also gives true. Each comparison calls
     * getLocaleTag again.
     */
    public boolean isNotChinese() {

        if (getLocaleTag().equals("zh-CN")) {
            return false;
        } else return !getLocaleTag().equals("zh-TW");
    }


    public String getLocaleTag() {

        final Locale locale = LanguageStore.getLocale(MyApplication.appContext);
        com.e.a.i.c("[language localhost] language " + locale.getLanguage() + " " + locale.getCountry(), new Object[0]);

        // Joins language and country with a hyphen, so en and US give en-US. An empty country
        // leaves a trailing hyphen.
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public CommondAlertDialog initWithActivity(Activity activity) {
        this.activity = activity;
        this.noVisible = false;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
        return this;
    }

    public CommondAlertDialog build() {
        View view = View.inflate(activity, R.layout.dialog_command, null);
        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        holder = new ViewHolder(view);
        //调整dialog背景大小
        holder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;

    }

    public CommondAlertDialog setMessage(String msg) {
        holder.msg.setText(msg);
        return this;
    }

    public CommondAlertDialog setTitle(String title) {
        this.titleVisible = true;
        holder.title.setText(title);
        return this;
    }

    public void dismiss() {
        // Only hides the dialog and keeps dialog and holder, so show can run again without build.
        // dialog is not null-checked here, so build must have run and release must not have.
        dialog.dismiss();
    }

    public CommondAlertDialog setSureTextSize(float size) {
        holder.sure.setTextSize(size);
        return this;
    }

    public CommondAlertDialog setNoTextSize(float size) {


        if (isNotChinese()) {

            holder.no.setTextSize(12);
        }



        holder.no.setTextSize(size);
        return this;
    }

    public CommondAlertDialog setSureButton(String text, final View.OnClickListener listener) {



        // For any locale but zh-CN or zh-TW, the confirm text is set to size 12 here, replacing an
        // earlier setSureTextSize. Call setSureTextSize after this to override it.
        if (isNotChinese()) {

            holder.sure.setTextSize(12);
        }


        holder.sure.setText(text);
        // Closes and releases before running the listener, so the listener sees holder and dialog
        // already null.
        holder.sure.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            release();
            listener.onClick(v);
        });
        return this;
    }

    public CommondAlertDialog setNoButton(String text, final View.OnClickListener listener) {
        this.noVisible = true;
        holder.no.setText(text);
        holder.no.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            release();
            listener.onClick(v);
        });
        return this;
    }

    private void applyStyle() {
        Window window = dialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (noVisible) {
            holder.no.setVisibility(View.VISIBLE);
        } else {
            holder.no.setVisibility(View.GONE);
        }
        if (titleVisible) {
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }
    }

    public void show() {
        applyStyle();
        // applyStyle always runs, but the dialog is shown only while the activity is neither
        // finishing nor destroyed. Otherwise nothing appears.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void release() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        holder = null;
        display = null;
        f.d_2.a().b(f.h.a_2.b()).a((b_2<Object>) o -> ImageLoader.getInstance(MyApplication.appContext).clearCache());
    }

    public boolean isShowing() {
        // False before build and after release, since both leave dialog null.
        return dialog != null && dialog.isShowing();
    }

    static class ViewHolder {
        @BindView(R.id.dialog_command_tv_title)
        TextView title;
        @BindView(R.id.dialog_command_tv_msg)
        TextView msg;
        @BindView(R.id.dialog_command_tv_no)
        TextView no;
        @BindView(R.id.dialog_command_tv_sure)
        TextView sure;
        @BindView(R.id.dialog_command_card)
        CardView cardView;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
