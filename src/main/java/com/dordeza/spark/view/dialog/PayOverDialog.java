/*
 * Builds and shows a payment-finished popup: a card with a message, an image, a save button and a
 * cancel button. Calls must go setContext, then createDialog, then the setters, then show.
 * createDialog reads the display saved by setContext, and every setter writes into the view holder
 * that createDialog makes. Either button, or dismiss, closes the dialog, drops the holder and
 * display, and hands an image-cache clear to the f.d_2 chain, so the instance must be set up again
 * before reuse.
 */
package com.dordeza.spark.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.util.image.ImageLoader;

import f.c.b_2;
import f.h.a_2;

import java.util.Objects;

/**
 * 支付完成弹窗
 */
public class PayOverDialog {

    /**
     * Kept after dismiss; only dialog, viewHolder and display are cleared there.
     */
    private Context context;
    private Dialog dialog;
    private PayOverDialog.ViewHolder viewHolder = null;
    private Display display;

    /**
     * 设置上下文
     *
     * @param context 上下文
     * @return builder
     */
    public PayOverDialog setContext(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // createDialog uses the display only to size the card.
        display = windowManager.getDefaultDisplay();
        return this;
    }

    /**
     * 创建弹窗
     *
     * @return builder
     */
    public PayOverDialog createDialog() {
        View view = View.inflate(context, R.layout.dalog_pay_over, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        viewHolder = new PayOverDialog.ViewHolder(view);

        // Card width is 80% of the display width, truncated: a 1080-pixel-wide display gives (int)
        // 864.0 = 864. The height follows the content.
        viewHolder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * 设置消息
     *
     * @param text 消息
     * @return builder
     */
    public PayOverDialog setMessage(String text) {
        viewHolder.dialogSaveTv.setText(text);
        return this;
    }

    /**
     * 加载图片
     *
     * @param url 图片资源
     * @return builder
     */
    public PayOverDialog loadImage(int url) {
        // Needs createDialog to have run, since the request targets the holder's image view.
        ImageLoader.with(context).load(url).dontAnimate().skipMemoryCache(true).thumbnail(0.4f).into(viewHolder.img);
        return this;
    }

    /**
     * 设置按钮
     *
     * @param textContent   名称
     * @param onDeleteClick 监听
     * @return builder
     */
    public PayOverDialog setSaveButton(String textContent, final View.OnClickListener onDeleteClick) {
        viewHolder.dialogSaveBtn.setText(textContent);
        // The caller's listener runs after dismiss has nulled the holder and dialog, so it must
        // not reach this object's views.
        viewHolder.dialogSaveBtn.setOnClickListener(view -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            dismiss();
            onDeleteClick.onClick(view);
        });
        return this;
    }

    /**
     * 设置取消按钮
     *
     * @param textContent   名称
     * @param onDeleteClick 监听
     * @return builder
     */
    public PayOverDialog setCancelButton(String textContent, final View.OnClickListener onDeleteClick) {
        viewHolder.cancel.setText(textContent);
        viewHolder.cancel.setOnClickListener(view -> {
            //关闭弹窗
            if (dialog != null) {
                dialog.dismiss();
            }
            dismiss();
            onDeleteClick.onClick(view);
        });
        return this;
    }

    /**
     * 弹窗样式
     */
    private void applyWindowStyle() {
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Outside touches do not close the card; unlike PingDialog, setCancelable is left at its
        // default.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示
     */
    public void show() {
        applyWindowStyle();
        // Before createDialog or after dismiss, dialog is null and applyWindowStyle throws on it.
        dialog.show();
    }

    /**
     * 释放
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = null;
        viewHolder = null;
        // With display now null, createDialog would fail, so setContext must be called again
        // before reuse.
        display = null;

        // 清理图片缓存
        f.d_2.a().b(a_2.b())
                .a((b_2<Object>) obj -> {
                    // The cache is cleared through the application instance, not the stored
                    // context.
                    ImageLoader.get(MyApplication.instance).clearCache();
                });
    }

    static class ViewHolder {
        @BindView(R.id.dialog_save_tv)
        TextView dialogSaveTv;
        @BindView(R.id.dialog_save_btn)
        TextView dialogSaveBtn;
        @BindView(R.id.dialog_img_pay)
        ImageView img;
        @BindView(R.id.dialog_command_tv_no)
        TextView cancel;
        @BindView(R.id.dialog_card)
        CardView cardView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
