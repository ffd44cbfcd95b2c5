/*
 * Shows a message dialog with four areas that replace one another: a stop button, a finish button,
 * the ping layout and a progress bar. Each show method makes exactly one of these visible and
 * hides the other three, so the last call decides what the user sees. The confirm and finish
 * buttons run their listeners as given, while the cancel and stop buttons dismiss the dialog
 * first. Setters use views found in initView, so they must be called after it.
 */
package com.garsalia.ui.command.ping;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnonix.lib_base.view.dialog.BaseDialog;
import com.garsalia.commond.FontConfig;
import com.garsalia.translator.R;

public class PingDialog extends BaseDialog {
    private TextView messageView;
    private TextView noView;
    private TextView sureView;
    private Button overButton;
    private Button stopButton;
    private LinearLayout pingLayout;
    private ProgressBar progressBar;

    public PingDialog(Activity context) {
        super(context);
    }

    @Override
    protected View getCardView(View contentView) {
        return contentView.findViewById(R.id.dialog_command_card);
    }

    @Override
    protected void initWindow(Dialog dialog) {

    }

    @Override
    protected void initView(View contentView) {
        // The message, cancel and confirm views use the same ids as the command dialog, but here
        // they are looked up in the dialog_ping layout.
        messageView = contentView.findViewById(R.id.dialog_command_tv_msg);
        noView = contentView.findViewById(R.id.dialog_command_tv_no);
        sureView = contentView.findViewById(R.id.dialog_command_tv_sure);
        overButton = contentView.findViewById(R.id.ping_btn_over);
        stopButton = contentView.findViewById(R.id.ping_btn_stop);
        pingLayout = contentView.findViewById(R.id.ping_ll);
        progressBar = contentView.findViewById(R.id.ping_progress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ping;
    }

    @Override
    protected double getWidthRatio() {
        return 0.8d;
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
    protected boolean isNonFullScreen() {
        return true;
    }

    public PingDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Stop state. The three show methods below follow the same pattern, each for its own area.
     */
    public void showStopButton() {
        stopButton.setVisibility(View.VISIBLE);
        overButton.setVisibility(View.GONE);
        pingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    public void showPingLayout() {
        stopButton.setVisibility(View.GONE);
        overButton.setVisibility(View.GONE);
        pingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        stopButton.setVisibility(View.GONE);
        overButton.setVisibility(View.GONE);
        pingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }


    public void showOverButton() {
        stopButton.setVisibility(View.GONE);
        overButton.setVisibility(View.VISIBLE);
        pingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Only adjusts fonts. The visible area is whatever the last show method chose, and before any
     * such call the layout's own visibility applies.
     */
    @Override
    public void show() {
        super.show();
        if (FontConfig.getInstance().isSmallFont()) {
            noView.setTextSize(12);
            sureView.setTextSize(12);
        }
    }

    /**
     * The bar clamps the value to its range, which is 0 to 100 unless the layout sets another max.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }


    /**
     * Attached as given, so pressing finish does not dismiss the dialog unless the listener does
     * so itself.
     */
    public PingDialog setOverClickListener(View.OnClickListener listener) {
        overButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Also attached as given, so the dialog stays open after confirm.
     */
    public PingDialog setSureClickListener(View.OnClickListener listener) {
        sureView.setOnClickListener(listener);
        return this;
    }


    /**
     * Dismisses first and then calls the listener; a null listener fails only when the button is
     * tapped.
     */
    public PingDialog setNoClickListener(View.OnClickListener listener) {
        noView.setOnClickListener(v -> {
            dismissDialog();
            listener.onClick(v);
        });
        return this;
    }

    /**
     * Behaves like cancel: it dismisses the dialog and then runs the listener.
     */
    public PingDialog setStopClickListener(View.OnClickListener listener) {
        stopButton.setOnClickListener(v -> {
            dismissDialog();
            listener.onClick(v);
        });
        return this;
    }

}
