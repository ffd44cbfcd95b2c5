/*
 * Shows a one-button card from dialog_user_next. initView caches only the agree view, and next
 * attaches the caller's callback to it through ClickThrottle with a 1000L interval, so next must
 * be called after initView has assigned the view.
 */
package com.garsalia.ui.consent;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.view.dialog.BaseDialog;
import com.garsalia.translator.R;

public class UserNextDialog extends BaseDialog {



    /**
     * Held as a plain View, since only a click listener is ever attached to it.
     */
    private View agreeButton;


    public UserNextDialog(Activity activity) {
        super(activity);
    }


    @Override
    protected View getCardView(View parentView) {
        return parentView.findViewById(R.id.dialog_command_card);
    }

    @Override
    protected void initView(View parentView) {
        agreeButton = parentView.findViewById(R.id.dialog_command_tv_agree);
    }


    public void next(View.OnClickListener onClickListener) {
        //防抖
        ClickThrottle.setDebouncedClickListener(agreeButton, 1000L, v -> {
            // A null listener turns the tap into a no-op; otherwise the callback receives
            // agreeButton as its view.
            if(onClickListener!=null) onClickListener.onClick(agreeButton);
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_next;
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
