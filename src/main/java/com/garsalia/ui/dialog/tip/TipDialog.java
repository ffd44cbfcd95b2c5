/*
 * Small message dialog made through a Builder: the builder collects a message and two cancel
 * flags, and build inflates the layout, styles the panel and text, and applies the flags to a new
 * TipDialog. Each build call creates a fresh dialog, so one builder can produce several.
 */
package com.garsalia.ui.dialog.tip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garsalia.translator.R;

public class TipDialog extends Dialog {

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * Only setMessage sets this, so a null message still counts as present and is passed to
         * setText.
         */
        private boolean hasMessage = false;
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = false;
        private Boolean writeStyle = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            this.hasMessage = true;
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

        public TipDialog build() {
            // With a null root the inflated layout's own root layout parameters are not applied;
            // setContentView takes the view as it is.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_save_success, null);
            TipDialog dialog = new TipDialog(context, R.style.ios_progress_DialogStyle);
            TextView tipTextView = layout.findViewById(R.id.tipTextView);
            View loadingLl = layout.findViewById(R.id.dialog_loading_ll);
            if (writeStyle) {
                loadingLl.setBackgroundResource(R.drawable.dialog_progress_bg_write);
                tipTextView.setTextColor(Color.BLACK);
                loadingLl.setAlpha(0.7f);
            } else {
                loadingLl.setBackgroundResource(R.drawable.dialog_progress_loading_bg);
                tipTextView.setTextColor(Color.parseColor("#f0f0f0"));
            }

            if (hasMessage) {
                tipTextView.setText(message);
            } else {
                // Without a message the text view is removed from layout, leaving only the panel.
                tipTextView.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            return dialog;
        }
    }

}
