/*
 * Shows a confirmation dialog with an optional title, message and cancel button, and a confirm
 * button that is always present. Callers chain the setters, which fill the views found in initView
 * and raise flags, and then call show, which hides each optional part whose setter was never
 * called. Back presses and outside touches do not cancel it, so it closes through its buttons,
 * which dismiss before running their listeners.
 */
package com.garsalia.ui.command;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welnonix.lib_base.view.dialog.BaseDialog;
import com.garsalia.commond.FontConfig;
import com.garsalia.translator.R;

public class CommandDialog extends BaseDialog {
    private TextView titleView;
    private TextView msgView;
    private TextView noButton;
    private TextView sureButton;
    /**
     * Set only by the matching setters and never cleared, so once a part is set it stays wanted
     * for the life of this dialog.
     */
    private boolean hasNoButton;
    private boolean hasTitle;
    private boolean hasMessage;

    public CommandDialog(Activity context) {
        super(context);
    }

    @Override
    protected View getCardView(View contentView) {
        return contentView.findViewById(R.id.dialog_command_card);
    }

    @Override
    protected void initView(View contentView) {
        titleView = contentView.findViewById(R.id.dialog_command_tv_title);
        msgView = contentView.findViewById(R.id.dialog_command_tv_msg);
        noButton = contentView.findViewById(R.id.dialog_command_tv_no);
        sureButton = contentView.findViewById(R.id.dialog_command_tv_sure);
    }

    /**
     * Only hides views and never makes them visible again, so a part hidden by one show stays
     * hidden even if its setter is called later.
     */
    @Override
    public void show() {
        super.show();
        if (!hasNoButton) {
            noButton.setVisibility(View.GONE);
        }
        if (!hasTitle) {
            titleView.setVisibility(View.GONE);
        }

        if (!hasMessage) {
            msgView.setVisibility(View.GONE);
        }
        // With the small-font setting, both button labels drop to 12 sp.
        if (FontConfig.getInstance().isSmallFont()) {
            noButton.setTextSize(12);
            sureButton.setTextSize(12);
        }
    }

    /**
     * Uses views assigned in initView, so it must be called after that has run; the same holds for
     * every setter here.
     */
    public CommandDialog setMessage(String message) {
        hasMessage = true;
        msgView.setText(message);
        return this;
    }

    public CommandDialog setTitle(String title) {
        hasTitle = true;
        titleView.setText(title);
        return this;
    }


    /**
     * No flag is raised here, because the confirm button is shown whether or not this is called.
     */
    public CommandDialog setSureButton(String msg, View.OnClickListener listener) {
        sureButton.setText(msg);
        sureButton.setOnClickListener(view -> {
            dismissDialog();
            listener.onClick(view);
        });
        return this;
    }

    public CommandDialog setNoButton(String msg, View.OnClickListener listener) {
        hasNoButton = true;
        noButton.setText(msg);
        noButton.setOnClickListener(view -> {
            dismissDialog();
            listener.onClick(view);
        });
        return this;
    }

    /**
     * Adds no window settings of its own.
     */
    @Override
    protected void initWindow(Dialog dialog) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_command;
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
}
