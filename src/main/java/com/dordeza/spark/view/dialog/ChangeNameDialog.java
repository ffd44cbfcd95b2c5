/*
 * Shows a modal name-entry dialog with a message, an edit box, a confirm button that hands the
 * typed text to a callback, and an optional cancel button. Calls must go initWithContext, then
 * build, then the setters, then show. build needs the display from initWithContext, and every
 * setter writes into the holder that build creates. release drops dialog, holder and display, so
 * after dismiss or the cancel button, build must run again before any setter, show or getEditText.
 */
package com.dordeza.spark.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.core.image.ImageLoader;

import f.c.b_2;

import java.util.Objects;

public class ChangeNameDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    /**
     * Set to false by initWithContext and to true by setNoButton. applyWindowStyle reads it to
     * show or hide the cancel button.
     */
    private Boolean noVisible;
    /**
     * No method here sets this, so it stays false and applyWindowStyle always hides the title
     * view.
     */
    private boolean titleVisible;
    private ViewHolder holder;

    public ChangeNameDialog initWithContext(Context context) {
        this.context = context;
        this.noVisible = false;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
        return this;
    }

    public ChangeNameDialog build() {
        View view = View.inflate(context, R.layout.dialog_changename, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        holder = new ViewHolder(view);
        //调整dialog背景大小
        holder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public ChangeNameDialog setMessage(String msg) {
        holder.msg.setText(msg);
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        release();
    }

    public ChangeNameDialog setSureInput(String text, final InputCallback inputCallback) {
        holder.sure.setText(text);
        // The click only reports the current text, which may be empty, and does not close the
        // dialog. The callback must call dismiss itself.
        holder.sure.setOnClickListener(v -> inputCallback.onInput(holder.editText.getText().toString()));
        return this;
    }

    public ChangeNameDialog setNoButton(String text, final View.OnClickListener listener) {
        this.noVisible = true;
        holder.no.setText(text);
        // Closes and releases before calling the listener, so by then holder is null and
        // getEditText would throw. Read the text before this point.
        holder.no.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            release();
            listener.onClick(v);
        });
        return this;
    }

    private void applyWindowStyle() {
        // Color 0 has zero alpha, so the window background is transparent and only the card shows.
        // With both cancel settings off, back presses and outside taps do not close the dialog.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Visibility is decided here at show time, so setNoButton must run before show to take
        // effect.
        if (noVisible) {
            holder.no.setVisibility(View.VISIBLE);
        } else {
            holder.no.setVisibility(View.GONE);
        }
        if (titleVisible) {
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }
    }

    public EditText getEditText() {
        return holder.editText;
    }

    public void show() {
        applyWindowStyle();
        dialog.show();
    }


    /**
     * Call at most once per build. It cancels dialog only if present and leaves it null. It
     * also clears the ImageLoader cache.
     */
    public void release() {
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = null;
        holder = null;
        display = null;
        f.d_2.a().b(f.h.a_2.b()).a((b_2<Object>) o -> ImageLoader.getInstance(MyApplication.appContext).clearCache());
    }

    public interface InputCallback {
        void onInput(String input);
    }

    static class ViewHolder {
        @BindView(R.id.dialog_command_tv_title)
        TextView title;
        @BindView(R.id.dialog_command_tv_msg)
        TextView msg;
        @BindView(R.id.dialog_command_tv_no)
        TextView no;
        @BindView(R.id.dialog_command_tv_sure)
        TextView sure;
        @BindView(R.id.dialog_command_card)
        CardView cardView;
        @BindView(R.id.view_et)
        EditText editText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
