/*
 * Drives a network-diagnosis popup. Its card holds a message, sure and no buttons, and a panel
 * whose stop button, ping layout, progress bar and over button are switched on and off. Setup goes
 * setContext, createDialog, the setters, then show. After that, the visibility methods and
 * setProgress move the panel between states as the caller's work proceeds. The no button, the stop
 * button and hide all end in release, which cancels the dialog, drops the holder and display, and
 * hands an image-cache clear to the f.d_2 chain. isShowing still answers afterwards.
 */
package com.dordeza.spark.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.e.a.i;
import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.util.image.ImageLoader;
import com.dordeza.spark.util.click.ClickUtil;

import f.c.b_2;
import f.h.a_2;

import java.util.Objects;

/**
 * 网络诊断弹窗
 */
public class PingDialog {
    private Context context;
    private Dialog dialog;
    private ViewHolder viewHolder = null;
    private Display display;
    /**
     * Decides whether the no button is shown. setContext resets it to false and setNoButton sets
     * it to true. applyWindowStyle reads it only when show runs, so setNoButton must come after
     * setContext.
     */
    private Boolean noVisible;

    /**
     * 设置上下文
     *
     * @param context 上下文
     * @return builder
     */
    public PingDialog setContext(Context context) {
        this.context = context;
        noVisible = false;
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        return this;
    }

    /**
     * 创建弹窗
     *
     * @return dialog
     */
    public PingDialog createDialog() {
        View view = View.inflate(context, R.layout.dialog_ping, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        viewHolder = new ViewHolder(view);
        // Card width is 80% of the display width, truncated: a 720-pixel display gives 576, with
        // the height wrapping the content.
        viewHolder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 设置消息
     *
     * @param text 消息
     * @return PingDialog
     */
    public PingDialog setMessage(String text) {
        viewHolder.msg.setText(text);
        return this;
    }

    /**
     * 取消弹窗
     */
    public void hide() {
        i.c("【网络诊断】 dismiss ");
        if (dialog != null) {
            dialog.dismiss();
        }
        release();
    }

    /**
     * 显示ping 界面
     */
    public void showPingLayout() {
        i.c("【应用诊断】showLinlayout   " + (dialog == null));
        if (dialog != null) {
            i.c("【应用诊断】showLinlayout  isShowing " + dialog.isShowing());
        }

        // Acts only while the dialog is on screen. Called before show, or after release, it does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            viewHolder.pingBtnStop.setVisibility(View.GONE);
            viewHolder.pingLl.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.over.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载
     */
    public void showProgress() {
        i.c("【应用诊断】showProgress   " + (dialog == null));
        if (dialog != null) {
            i.c("【应用诊断】showProgress  isShowing " + dialog.isShowing());
        }
        i.c("【应用诊断】showProgress  viewHolder " + (viewHolder == null));
        i.c("【应用诊断】showProgress  viewHolder.pingBtnStop " + (viewHolder.pingBtnStop == null));
        // Unlike showPingLayout there is no guard, so this needs createDialog to have run and
        // release not yet.
        viewHolder.pingBtnStop.setVisibility(View.GONE);
        viewHolder.pingLl.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.over.setVisibility(View.GONE);
    }

    /**
     * 显示over
     */
    public void showOver() {
        // Leaves only the over button visible among the four panel views. Its listener comes from
        // setOverListener and does not close the dialog unless that listener does.
        viewHolder.pingBtnStop.setVisibility(View.GONE);
        viewHolder.pingLl.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.over.setVisibility(View.VISIBLE);
    }

    /**
     * 设置进度条
     *
     * @param pro 进度
     */
    public void setProgress(int pro) {
        // ProgressBar clamps the value into 0..max, so out-of-range values show as empty or full.
        viewHolder.progressBar.setProgress(pro);
    }

    /**
     * 设置按钮
     *
     * @param textContent   按钮名称
     * @param onDeleteClick 点击监听
     * @return PingDialog
     */
    public PingDialog setSureButton(String textContent, final View.OnClickListener onDeleteClick) {
        viewHolder.sure.setText(textContent);
        // No closing step is added here, unlike setNoButton, so the dialog stays open unless the
        // listener closes it.
        ClickUtil.setOnClickListener(viewHolder.sure, onDeleteClick);
        return this;
    }

    /**
     * 设置字体大小
     *
     * @param sp sp
     * @return PingDialog
     */
    public PingDialog setSureTextSize(float sp) {
        viewHolder.sure.setTextSize(sp);
        return this;
    }

    /**
     * 加载完毕监听
     *
     * @param onDeleteClick 监听
     * @return PingDialog
     */
    public PingDialog setOverListener(final View.OnClickListener onDeleteClick) {
        // Set directly, so pressing over closes nothing by itself.
        viewHolder.over.setOnClickListener(onDeleteClick);
        return this;
    }

    /**
     * 设置取消按钮
     *
     * @param textContent   取消名称
     * @param onDeleteClick 点击监听
     * @return PingDialog
     */
    public PingDialog setNoButton(String textContent, final View.OnClickListener onDeleteClick) {
        noVisible = true;
        viewHolder.no.setText(textContent);
        // release nulls the holder before the caller's listener runs, so that listener must not
        // use this object's views.
        viewHolder.no.setOnClickListener(view -> {
            //关闭弹窗
            if (dialog != null) {
                dialog.dismiss();
            }
            release();
            onDeleteClick.onClick(view);
        });
        return this;
    }

    /**
     * 停止监听
     *
     * @param onDeleteClick 监听
     * @return PingDialog
     */
    public PingDialog setStopListener(final View.OnClickListener onDeleteClick) {
        // Follows the same order as the no button: close, release, then call the caller's
        // listener.
        viewHolder.pingBtnStop.setOnClickListener(view -> {
            //停止点击
            if (dialog != null)
                dialog.dismiss();
            release();
            onDeleteClick.onClick(view);
        });
        return this;
    }

    /**
     * 设置Window 属性
     */
    private void applyWindowStyle() {
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // With both flags off, neither outside touches nor the back key close the dialog. Only the
        // no and stop buttons, or a call to hide, do.
        dialog.setCancelable(false);
        // Unboxing noVisible needs setContext to have run, since the field starts null.
        if (noVisible) {
            viewHolder.no.setVisibility(View.VISIBLE);
        } else {
            viewHolder.no.setVisibility(View.GONE);
        }
    }

    /**
     * 显示dialog
     */
    public void show() {
        applyWindowStyle();
        dialog.show();
    }

    /**
     * 释放资源
     */
    public void release() {
        if (dialog != null)
            dialog.cancel();
        // With dialog null, isShowing returns false afterwards. With display null, reuse needs
        // setContext again before createDialog.
        dialog = null;
        viewHolder = null;
        display = null;

        // 清理图片缓存
        f.d_2.a().b(a_2.b())
                .a((b_2<Object>) obj -> {
                    // The lambda clears the image cache through the application instance rather
                    // than the stored context.
                    ImageLoader.get(MyApplication.instance).clearCache();
                });
    }

    public boolean isShowing() {
        // Returns false before createDialog and after release, when dialog is null.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    static class ViewHolder {
        @BindView(R.id.dialog_command_tv_msg)
        TextView msg;
        @BindView(R.id.dialog_command_tv_no)
        TextView no;
        @BindView(R.id.dialog_command_tv_sure)
        TextView sure;
        @BindView(R.id.dialog_command_card)
        CardView cardView;
        @BindView(R.id.ping_btn_stop)
        Button pingBtnStop;
        @BindView(R.id.ping_btn_over)
        Button over;
        @BindView(R.id.ping_ll)
        LinearLayout pingLl;
        @BindView(R.id.ping_progress)
        ProgressBar progressBar;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
