/*
 * Shows a payment prompt from dialog_pay with a title image, title, content text and up to two
 * buttons. initView caches the views, and the setters fill them and wrap each caller listener in
 * ClickThrottle with a 1000L interval. show applies a 12 sp button text size when FontConfig
 * reports a small font. The setters dereference fields from initView, so they must run after it.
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
public class PayDialog extends BaseDialog {


    private ImageView titleImage;
    private TextView titleText;
    private TextView contentText;
    private TextView firstButton;
    private TextView secondButton;

    public PayDialog(Activity activity) {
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
        firstButton = parentView.findViewById(R.id.dialog_pay_btn_one);
        secondButton = parentView.findViewById(R.id.dialog_pay_btn);
    }

    public void setTitleImage(int resource){
        titleImage.setImageResource(resource);
    }

    public void setTitle(String textView){
        titleText.setText(textView);
    }

    public void setContent(String content){
        contentText.setText(content);
    }

    /**
     * The listener is called without a null check, so callers must pass a non-null one; the
     * callback receives firstButton as its view.
     */
    public void setFirstButton(String text, View.OnClickListener onClickListener){
        firstButton.setText(text);
        //防抖
        ClickThrottle.setDebouncedClickListener(firstButton, 1000L, v -> onClickListener.onClick(firstButton));
    }

    @Override
    public void show() {
        // The base show runs first; the font check after it changes only the two buttons, and the
        // reduced size stays for later shows because nothing here restores it.
        super.show();
        if (FontConfig.getInstance().isSmallFont()) {
            firstButton.setTextSize(12);
            secondButton.setTextSize(12);
        }
    }


    public void hideFirstButton(){
        // GONE rather than INVISIBLE, so the button also gives up its layout space.
        firstButton.setVisibility(View.GONE);
    }

    /**
     * Same contract as setFirstButton: the listener must be non-null, and secondButton is passed
     * as the clicked view.
     */
    public void setSecondButton(String text, View.OnClickListener onClickListener){
        secondButton.setText(text);
        //防抖
        ClickThrottle.setDebouncedClickListener(secondButton, 1000L, v -> onClickListener.onClick(secondButton));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay;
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
