/*
 * Dialog that asks for a new name: initView looks up the title, input field and two buttons, and
 * chained setters fill the title and wire the buttons. The confirm listener receives the input's
 * current text, and the cancel button dismisses the dialog only once bindCancelClick has been
 * called. The setters dereference fields that initView fills, so they need initView to have run
 * first.
 */
package com.garsalia.ui.dialog.changename;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnonix.lib_base.view.dialog.BaseDialog;
import com.garsalia.commond.FontConfig;
import com.garsalia.translator.R;

public class ChangeNameDialog extends BaseDialog {
    private EditText inputEt;

    private TextView titleTv;
    private TextView cancelTv;
    private TextView confirmTv;

    public ChangeNameDialog(Activity context) {
        super(context);
    }

    @Override
    protected View getCardView(View view) {
        return view.findViewById(R.id.dialog_command_card);
    }

    @Override
    protected void initView(View view) {
        titleTv = view.findViewById(R.id.dialog_command_tv_title);
        inputEt = view.findViewById(R.id.view_et);
        cancelTv = view.findViewById(R.id.dialog_command_tv_no);
        confirmTv = view.findViewById(R.id.dialog_command_tv_sure);
    }

    public ChangeNameDialog setTitleText(String title) {
        titleTv.setText(title);
        return this;
    }

    public ChangeNameDialog setConfirmListener(ConfirmListener listener) {
        // setOnClickListener replaces any earlier handler, so calling this again swaps in the new
        // listener.
        confirmTv.setOnClickListener(v -> dispatchConfirm(listener, v));
        return this;
    }

    private void dispatchConfirm(ConfirmListener listener, View v) {
        // The text is read at click time, so an empty field yields an empty string; this method
        // itself does not dismiss the dialog.
        listener.onClick(inputEt.getText().toString());
    }

    @Override
    public void show() {
        super.show();
        // Shrinks both buttons to 12 sp only when the small-font setting is on; no branch here
        // sets a larger size.
        if (FontConfig.getInstance().isSmallFont()) {
            cancelTv.setTextSize(12f);
            confirmTv.setTextSize(12f);
        }
    }

    @Override
    protected void initWindow(Dialog dialog) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_changename;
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

    public EditText getInput() {
        return inputEt;
    }

    public ChangeNameDialog bindCancelClick() {
        cancelTv.setOnClickListener(view -> onCancelClick(view));
        return this;
    }

    private void onCancelClick(View v) {
        dismissDialog();
    }

    public interface ConfirmListener {
        void onClick(String content);
    }
}
