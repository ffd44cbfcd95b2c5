/*
 * Holds the options for a loading dialog in a builder and makes a new LoadingDialog from them on
 * each create(). By default the builder's dialog is cancelable, closes on an outside touch and
 * hides the message.
 */
package com.welnonix.lib_base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welnonix.lib_base.R;

/**
 * A spinner, with a message under it when the builder asks for one.
 */
public class LoadingDialog extends Dialog {

    /**
     * Uses the library's lib_base_dialog style, as the other dialogs here do.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.lib_base_dialog);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean showMessage;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * A new dialog on each call, not yet shown.
         */
        public LoadingDialog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.lib_base_dialog_loading, null);
            TextView messageView = view.findViewById(R.id.lib_base_loading_tv);
            // A null message with showMessage set to true shows an empty text view.
            messageView.setText(message);
            messageView.setVisibility(showMessage ? View.VISIBLE : View.GONE);
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setContentView(view);
            // Same order as in BaseDialog: setCancelable comes last, so cancelable false keeps the
            // dialog open on outside touches even when canceledOnTouchOutside is true.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
