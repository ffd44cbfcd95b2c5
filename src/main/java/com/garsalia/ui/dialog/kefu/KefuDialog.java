/*
 * Dialog with a single pay button whose clicks reach a caller's listener through ClickThrottle
 * with a 1000 ms interval. isCancelable and isCanceledOnTouchOutside both return false, and show
 * shrinks the button text when the small-font setting is on.
 */
package com.garsalia.ui.dialog.kefu;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welnonix.lib_base.click.throttle.ClickThrottle;
import com.welnonix.lib_base.view.dialog.BaseDialog;
import com.garsalia.commond.FontConfig;
import com.garsalia.translator.R;

public class KefuDialog extends BaseDialog {
    private TextView payBtn;

    public KefuDialog(Activity context) {
        super(context);
    }

    @Override
    protected View getCardView(View view) {
        return view.findViewById(R.id.dialog_command_card);
    }

    @Override
    protected void initView(View view) {
        payBtn = view.findViewById(R.id.dialog_pay_btn);
    }

    @Override
    public void show() {
        super.show();
        if (FontConfig.getInstance().isSmallFont()) {
            payBtn.setTextSize(12f);
        }
    }

    public void setSure(View.OnClickListener listener) {
        // Each call installs a fresh wrapped listener on payBtn; the caller's listener must be
        // non-null because dispatchClick calls it directly.
        ClickThrottle.setDebouncedClickListener(payBtn, 1000L, v -> dispatchClick(listener, v));
    }

    private void dispatchClick(View.OnClickListener clientListener, View v) {
        // The caller always receives payBtn as the clicked view, whatever view the throttle passes
        // in.
        clientListener.onClick(payBtn);
    }


    @Override
    protected void initWindow(Dialog dialog) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_kefu;
    }

    @Override
    protected double getWidthRatio() {
        return 0.8;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean isFromBottom() {
        return false;
    }
}
