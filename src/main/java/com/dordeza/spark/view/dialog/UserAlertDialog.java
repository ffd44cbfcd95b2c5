/*
 * Builds and shows a privacy-agreement dialog through chained calls that must run in order.
 * initActivity stores the activity and display, buildDialog inflates the layout and binds the view
 * holder, the setters then wire text and buttons on that holder, and show applies the title and
 * button visibility before displaying. Either button dismisses the dialog and releases the dialog,
 * holder and display, so the object must be built again before reuse.
 */
package com.dordeza.spark.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.dordeza.spark.base.BaseAct;
import com.dordeza.spark.util.span.SpanTextBuilder;

import java.util.Objects;

/**
 * 用户隐私协议弹窗
 */
public class UserAlertDialog {

    private Dialog dialog;
    private ViewHolder viewHolder;
    private Display display;
    private Activity activity;
    private SpanTextBuilder messageBuilder;
    private Boolean showNoButton;
    private boolean showTitle;

    /**
     * Resets the no-button flag to false, so setNoListener has to come after this call.
     */
    public UserAlertDialog initActivity(Activity activity) {
        this.activity = activity;
        this.showNoButton = false;
        WindowManager windowManager = (WindowManager) (activity.getSystemService(Context.WINDOW_SERVICE));
        display = windowManager.getDefaultDisplay();
        return this;
    }

    public UserAlertDialog buildDialog() {
        @SuppressLint("InflateParams") View view = View.inflate(activity, R.layout.dialog_user_privacy, null);
        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        viewHolder = new ViewHolder(view);
        // The card takes 80% of the display width, e.g. a 1080-pixel-wide display gives 864
        // pixels; the height follows the content.
        viewHolder.cardView.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public UserAlertDialog showTitle() {
        this.showTitle = true;
        return this;
    }

    /**
     * 设置消息体
     */
    public UserAlertDialog setMessage(BaseAct act, final View.OnClickListener listener) {
        // The styled text goes into the bottoms view, not msg; its click passes bottoms to the
        // listener rather than the view argument it receives.
        messageBuilder = new SpanTextBuilder();
        messageBuilder
                .begin()
                .append(act.getResString(R.string.dialog_user_you_can), Color.parseColor("#1A1A1A"))
                .append(act.getResString(R.string.user_privacy_policy), Color.parseColor("#007AFF"))
                .append("。", Color.parseColor("#1A1A1A"))
                .into(viewHolder.bottoms, v -> listener.onClick(viewHolder.bottoms));
        return this;
    }

    public UserAlertDialog setSureListener(final View.OnClickListener listener) {
        // The dialog and holder are released before the listener runs, so the listener must not
        // reach this dialog's views.
        viewHolder.sure.setOnClickListener(v -> {
            if (dialog != null) dialog.dismiss();
            dismiss();
            listener.onClick(v);
        });
        return this;
    }

    public UserAlertDialog setNoListener(final View.OnClickListener listener) {
        // Only this setter makes the no button visible; configureWindow reads the flag when show
        // is called.
        this.showNoButton = true;
        viewHolder.no.setOnClickListener(v -> {
            if (dialog != null) dialog.dismiss();
            dismiss();
            listener.onClick(v);
        });
        return this;
    }

    private void configureWindow() {
        //设置window背景，默认的背景会有Padding值，不能全屏。当然不一定要是透明，你可以设置其他背景，替换默认的背景
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        //设置点击拖拽外部是否可以关闭弹窗
        dialog.setCanceledOnTouchOutside(false);
        // The back key cannot close it either, so only the two buttons end the dialog.
        dialog.setCancelable(false);
        if (showNoButton) {
            viewHolder.no.setVisibility(View.VISIBLE);
        } else {
            viewHolder.no.setVisibility(View.GONE);
        }
        if (showTitle) {
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }
    }

    public void show() {
        configureWindow();
        // Window setup still runs first; this check only stops showing over a destroyed or
        // finishing activity.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            // After this, buildDialog must run again before any setter or show, since the dialog
            // and holder are gone.
            dialog.cancel();
            dialog = null;
        }
        viewHolder = null;
        display = null;
        messageBuilder = null;
    }

    /**
     * The fields are package-visible so the generated binding class can assign them.
     */
    static class ViewHolder {
        @BindView(R.id.dialog_command_tv_title)
        TextView title;
        @BindView(R.id.dialog_command_tv_body)
        TextView msg;
        @BindView(R.id.dialog_command_tv_button)
        TextView bottoms;
        @BindView(R.id.dialog_command_tv_agree_no)
        TextView no;
        @BindView(R.id.dialog_command_tv_agree)
        TextView sure;
        @BindView(R.id.dialog_command_card)
        CardView cardView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
