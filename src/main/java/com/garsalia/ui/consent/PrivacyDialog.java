/*
 * Shows a consent card inflated from dialog_privacy. initView caches the title, body, link line
 * and the two buttons, and the caller then fills text and registers callbacks through the public
 * methods. Every setter dereferences a field that initView assigns, so none may run before it.
 * Each button handler wraps the caller's listener in ClickThrottle with a 1000L interval and
 * passes the button itself as the clicked view. The overrides fix the layout and a 0.8 width
 * ratio, and return false for each window flag.
 */
package com.garsalia.ui.consent;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.divider.TextSpanBuilder;
import com.welnonix.lib_base.view.dialog.BaseDialog;
import com.garsalia.base.MyBaseAct;
import com.garsalia.translator.R;

/**
 * 隐私政策弹框
 */
public class PrivacyDialog extends BaseDialog {


    private TextView titleText;
    private TextView bodyText;
    private TextView cancelButton;
    private TextView agreeButton;
    private TextView confirmText;


    public PrivacyDialog(Activity activity) {
        super(activity);
    }


    @Override
    protected View getCardView(View parentView) {
        return parentView.findViewById(R.id.dialog_command_card);
    }

    @Override
    protected void initView(View parentView) {
        titleText = parentView.findViewById(R.id.dialog_command_tv_title);
        bodyText = parentView.findViewById(R.id.dialog_command_tv_body);
        // confirmText is the line that showPrivacyLinks fills with coloured spans, not a plain
        // button label.
        confirmText = parentView.findViewById(R.id.dialog_command_tv_button);
        cancelButton = parentView.findViewById(R.id.dialog_command_tv_agree_no);
        agreeButton = parentView.findViewById(R.id.dialog_command_tv_agree);
    }


    public void setTitle(String str) {
        titleText.setText(str);
    }

    public void setBody(String str) {
        bodyText.setText(str);
        // The scrolling movement method lets a body taller than the view scroll inside the
        // TextView instead of being cut off.
        bodyText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void cancel(View.OnClickListener onClickListener) {
        //防抖
        ClickThrottle.setDebouncedClickListener(cancelButton, 1000L, v -> {
            // A null listener is accepted and makes the tap do nothing; the callback receives
            // cancelButton rather than the view the wrapper was given.
            if(onClickListener!=null) onClickListener.onClick(cancelButton);
        });
    }


    public void agree(View.OnClickListener onClickListener) {
        //防抖
        ClickThrottle.setDebouncedClickListener(agreeButton, 1000L, v -> {
            // Same contract as cancel: a null listener is ignored, otherwise agreeButton is passed
            // as the clicked view.
            if(onClickListener!=null) onClickListener.onClick(agreeButton);
        });
    }

    public void showPrivacyLinks(MyBaseAct context, View.OnClickListener onClickListener) {
        // Builds three spans, dark intro text, blue policy text and a dark full stop, then applies
        // them to confirmText. applyTo's callback forwards to onClickListener with confirmText as
        // the view; unlike cancel and agree there is no null check, so the listener must not be
        // null.
        new TextSpanBuilder().newBuilder()
                .append(context.getResString(R.string.dialog_user_you_can), Color.parseColor("#1A1A1A"))
                .append(context.getResString(R.string.user_privacy_policy), Color.parseColor("#007AFF"))
                .append("。", Color.parseColor("#1A1A1A"))
                .applyTo(confirmText, (str) -> onClickListener.onClick(confirmText));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy;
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

    /**
     * No extra window setup here, unlike LanguageDialog, which overrides this to place its window
     * at the top of the screen.
     */
    @Override
    protected void initWindow(Dialog dialog) {

    }
}
