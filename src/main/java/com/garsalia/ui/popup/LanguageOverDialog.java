/*
 * Shows a title and two labelled buttons from dialog_language_over. initView caches the three
 * views and the setters fill them, wrapping each caller listener in ClickThrottle with a 1000L
 * interval and passing the button itself as the clicked view. show shrinks both buttons to 12 sp
 * after the base show when FontConfig reports a small font. All setters depend on initView having
 * assigned the fields.
 */
package com.garsalia.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.view.dialog.BaseDialog;
import com.garsalia.commond.FontConfig;
import com.garsalia.translator.R;

public class LanguageOverDialog extends BaseDialog {


    private TextView titleText;
    private TextView cancelButton;
    private TextView confirmButton;

    public LanguageOverDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View getCardView(View parentView) {
        return parentView.findViewById(R.id.dialog_card);
    }

    @Override
    protected void initView(View parentView) {
        titleText = parentView.findViewById(R.id.dialog_save_tv);
        cancelButton = parentView.findViewById(R.id.dialog_command_tv_no);
        confirmButton = parentView.findViewById(R.id.dialog_save_btn);
    }

    /**
     * The label and listener are set together; the listener must be non-null because the wrapper
     * calls it unchecked.
     */
    public void setCancelButton(String label, View.OnClickListener onClickListener){
        cancelButton.setText(label);
        //防抖
        ClickThrottle.setDebouncedClickListener(cancelButton, 1000L, v -> onClickListener.onClick(cancelButton));
    }

    public void setConfirmButton(String label, View.OnClickListener onClickListener){
        confirmButton.setText(label);
        //防抖
        ClickThrottle.setDebouncedClickListener(confirmButton, 1000L, v -> onClickListener.onClick(confirmButton));
    }

    @Override
    public void show() {
        super.show();
        // The check runs on every show and reads FontConfig at that moment, but the size is never
        // set back, so a dialog shown once in small-font mode keeps 12 sp buttons.
        if (FontConfig.getInstance().isSmallFont()) {
            cancelButton.setTextSize(12);
            confirmButton.setTextSize(12);
        }
    }

    public void setTitle(String str){
        titleText.setText(str);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_language_over;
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
