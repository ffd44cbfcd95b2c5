/*
 * Shows a payment result from dialog_pay_success with a title image, title, content, a date-time
 * line and a single confirm button. initView caches the views and the setters fill them, so every
 * setter must run after initView. setSure wraps the caller's listener in ClickThrottle with a
 * 1000L interval, and show shrinks the button to 12 sp when FontConfig reports a small font.
 */
package com.garsalia.ui.payment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.view.dialog.BaseDialog;
import com.garsalia.commond.FontConfig;
import com.garsalia.translator.R;

/**
 * 支付提示弹框
 */
public class PaySuccessDialog extends BaseDialog {


    private ImageView titleImage;
    private TextView titleText;
    private TextView contentText;
    private TextView dateTimeText;
    /**
     * The single confirm button, wired by setSure and resized in show.
     */
    private TextView button;


    public PaySuccessDialog(Activity activity) {
        super(activity);
    }


    @Override
    protected View getCardView(View parentView) {
        return parentView.findViewById(R.id.dialog_command_card);
    }

    @Override
    protected void initView(View parentView) {
        titleImage = parentView.findViewById(R.id.dialog_pay_title_img);
        titleText = parentView.findViewById(R.id.dialog_pay_title_tv);
        contentText = parentView.findViewById(R.id.dialog_pay_content);
        button = parentView.findViewById(R.id.dialog_pay_btn);
        dateTimeText = parentView.findViewById(R.id.dialog_pay_tv_date_time);
    }

    public void setTitleImage(int resource){
        titleImage.setImageResource(resource);
    }

    public void setTitle(String str){
        titleText.setText(str);
    }

    public void setContent(String str){
        contentText.setText(str);
    }

    public void setDateTime(String str){
        dateTimeText.setText(str);
    }

    /**
     * No null check: the listener must be non-null, and it receives button as the clicked view.
     */
    public void setSure(View.OnClickListener onClickListener){
        //防抖
        ClickThrottle.setDebouncedClickListener(button, 1000L, v -> onClickListener.onClick(button));
    }
    @Override
    public void show() {
        // Only the button is shrunk to 12 sp on small fonts; the title, content and date text keep
        // their layout sizes.
        super.show();
        if (FontConfig.getInstance().isSmallFont()) {
            button.setTextSize(12);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay_success;
    }

    @Override
    protected double getWidthRatio() {
        return 0.8D;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean isHideNavigation() {
        return false;
    }

    @Override
    protected boolean isNonFullScreen() {
        return false;
    }

    @Override
    protected void initWindow(Dialog dialog) {

    }
}
