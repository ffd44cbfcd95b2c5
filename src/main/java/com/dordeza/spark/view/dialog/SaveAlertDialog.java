/*
 * Builds and shows a save prompt: a card with a message, an image, save and cancel buttons, and an
 * optional checkbox row. Setup goes setContext, createDialog, the setters, then show. createDialog
 * sizes the card from the display saved by setContext, and every setter writes into the holder
 * that createDialog makes. Each button closes and releases the dialog, then passes the checkbox
 * state to a SaveCallback. dismiss also clears the image cache on an RxJava io thread.
 */
package com.dordeza.spark.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.garsalia.lib_img.ImageLoader;
import com.garsalia.translator.MyApplication;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.Objects;

/**
 * 保存弹窗
 */
public class SaveAlertDialog {
    private Context context;
    private Dialog dialog;
    private ViewHolder viewHolder = null;
    /**
     * Nulled by dismiss, after which createDialog needs setContext again.
     */
    private Display display;
    private SoftReference<Activity> activityRef = null;

    /**
     * 判断是否显示
     *
     * @return true 显示   false 隐藏
     */
    public boolean isShowing() {
        // dialog is null before createDialog and after dismiss, and that counts as not showing.
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * 设置上下文
     *
     * @param context 上下文
     * @return builder
     */
    public SaveAlertDialog setContext(Context context) {
        this.context = context;

        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        return this;
    }

    /**
     * 创建dialog
     *
     * @return builder
     */
    public SaveAlertDialog createDialog() {
        View view = View.inflate(context, R.layout.dalog_save, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        viewHolder = new SaveAlertDialog.ViewHolder(view);

        // Card width is 80% of the display width, truncated: a 1080-pixel display gives 864, and
        // the height wraps the content.
        viewHolder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 设置消息
     *
     * @param text text
     * @return builder
     */
    public SaveAlertDialog setMessage(String text) {
        viewHolder.dialogSaveTv.setText(text);
        return this;
    }

    /**
     * 加载图片
     *
     * @param resId 图片资源
     * @return builder
     */
    public SaveAlertDialog setImage(int resId) {
        viewHolder.Img.setImageResource(resId);
        return this;
    }

    /**
     * 加载图片
     *
     * @param url 图片路径
     * @return builder
     */
    public SaveAlertDialog loadImage(String url) {
        // The cast needs the image's parent to be a LinearLayout. The height of 500 is in pixels,
        // as layout params are.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.Img.getLayoutParams();
        layoutParams.height = 500;
        viewHolder.Img.setLayoutParams(layoutParams);
        // FIT_XY stretches the image to fill those bounds without keeping its aspect ratio.
        viewHolder.Img.setScaleType(ImageView.ScaleType.FIT_XY);

        // context must be an Activity here or the cast throws. The launcher icon resource goes to
        // the loader together with the url.
        new ImageLoader((Activity) context).load(R.mipmap.ic_launcher, url, viewHolder.Img);
        return this;
    }

    /**
     * 保存监听
     *
     * @param callback 监听
     * @return builder
     */
    public SaveAlertDialog setSaveListener(SaveCallback callback) {
        viewHolder.dialogSaveBtn.setOnClickListener(v -> {
            //关闭弹窗
            if (dialog != null) {
                dialog.dismiss();
            }
            //回调
            boolean b = viewHolder.checkBox.isChecked();
            // dismiss nulls viewHolder, which is why the checkbox state is read into b first. The
            // callback then runs with the dialog closed and the holder gone.
            dismiss();
            callback.onSaved(b);
        });
        return this;
    }

    /**
     * 保存按钮
     *
     * @param textContent 保存名称
     * @param callback    根据点击的状态，保存选择
     * @return builder
     */
    public SaveAlertDialog setSaveButton(String textContent, final SaveCallback callback) {
        viewHolder.dialogSaveBtn.setText(textContent);
        // Behaves the same as setSaveListener, and also sets the button label.
        viewHolder.dialogSaveBtn.setOnClickListener(v -> {
            //关闭弹窗
            if (dialog != null) {
                dialog.dismiss();
            }
            //回调
            boolean b = viewHolder.checkBox.isChecked();
            dismiss();
            callback.onSaved(b);
        });
        return this;
    }

    /**
     * 取消按钮
     *
     * @param callback 监听
     * @return builder
     */
    public SaveAlertDialog setCancelListener(final SaveCallback callback) {
        // The cancel handler also reports the checkbox state through onSaved, so the argument
        // alone does not tell which button was pressed.
        viewHolder.dialogCancel.setOnClickListener(v -> {
            //关闭弹窗
            if (dialog != null) {
                dialog.dismiss();
            }
            //回调
            boolean b = viewHolder.checkBox.isChecked();
            dismiss();
            callback.onSaved(b);
        });
        return this;
    }

    /**
     * 设置属性
     */
    private void applyWindowStyle() {
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not close the dialog; setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 【是否隐藏checkBox 】
     * 隐藏 true
     * 显示 false
     *
     * @param opt （true/false）
     * @return builder
     */
    public SaveAlertDialog setCheckBoxVisible(Boolean opt) {
        // Unboxing opt throws on null. true hides the row with GONE, so it takes no space, and the
        // handlers still read the checkbox in either case.
        if (opt) {
            viewHolder.ll.setVisibility(View.GONE);
        } else {
            viewHolder.ll.setVisibility(View.VISIBLE);
        }
        return this;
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
     * 释放资源
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = null;
        viewHolder = null;
        display = null;
        // 清理图片缓存
        Observable.just(true).subscribeOn(Schedulers.io())
                .subscribe(obj -> {
                    // subscribeOn(Schedulers.io()) runs this clear off the calling thread. The
                    // emitted true is ignored, and the clear uses the application context.
                    ImageLoader.clearCache(MyApplication.appContext);
                });
    }


    static class ViewHolder {
        @BindView(R.id.dialog_img)
        ImageView Img;
        @BindView(R.id.dialog_card)
        CardView cardView;
        @BindView(R.id.dialog_save_tv)
        TextView dialogSaveTv;
        @BindView(R.id.dialog_save_btn)
        Button dialogSaveBtn;
        @BindView(R.id.dialog_save_btn_cancel)
        Button dialogCancel;
        @BindView(R.id.dialog_save_check_ll)
        LinearLayout ll;
        @BindView(R.id.check_box)
        CheckBox checkBox;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface SaveCallback {
        /**
         * 是否不在弹出
         *
         * @param isNoRemind boolean
         */
        void onSaved(Boolean isNoRemind);
    }
}
