/*
 * Shows a modal payment dialog with a message, an image, and an optional title, date/time line,
 * second button and close icon. initWithContext, build, the setters and show must run in that
 * order. The setters write into the holder from build, and applyWindowStyle reads the visibility
 * flags at show time. No click handler here closes the dialog: listeners are attached as given,
 * and the caller must call dismiss, which also releases the dialog and holder.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.MyApplication;
import com.dordeza.spark.R;
import com.dordeza.spark.core.image.ImageLoader;

import f.c.b_2;

import java.util.Objects;

public class PayDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    /**
     * These three flags start false and are set only by setTitle, setButtonOne and
     * setCancelListener. applyWindowStyle hides each matching view while its flag is false.
     */
    private boolean titleVisible;
    private boolean buttonOneVisible;
    private boolean cancelVisible;
    private ViewHolder holder;

    public PayDialog initWithContext(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
        return this;
    }

    public PayDialog build() {
        View view = View.inflate(context, R.layout.dialog_pay, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        holder = new ViewHolder(view);
        //调整dialog背景大小
        holder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public PayDialog setMessage(String msg) {
        holder.msg.setText(msg);
        return this;
    }


    /**
     * Makes both date and time visible but writes only the time view, so the date view keeps its
     * layout text. applyWindowStyle never hides them again.
     */
    public PayDialog setDateTime(String msg) {
        holder.time.setVisibility(View.VISIBLE);
        holder.date.setVisibility(View.VISIBLE);
        holder.time.setText(msg);
        return this;
    }


    /**
     * id must be a drawable resource id. It is passed straight to ImageView.setImageResource.
     */
    public PayDialog setImageResource(int id) {
        holder.imageView.setImageResource(id);
        return this;
    }


    public PayDialog setTitle(String title) {
        this.titleVisible = true;
        holder.title.setText(title);
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        release();
    }

    public PayDialog setSureButton(String text, final View.OnClickListener listener) {
        holder.sure.setText(text);
        // The listener is attached as is, and the dialog stays open after the click unless the
        // listener calls dismiss.
        holder.sure.setOnClickListener(listener);
        return this;
    }

    public PayDialog setButtonOne(String text, final View.OnClickListener listener) {
        this.buttonOneVisible = true;
        holder.buttonOne.setText(text);
        holder.buttonOne.setOnClickListener(listener);
        return this;
    }

    public PayDialog setCancelListener(final View.OnClickListener listener) {
        this.cancelVisible = true;
        // Only sets the click listener. The close icon's visibility comes from cancelVisible when
        // show runs, so call this before show.
        holder.imageViewcancel.setOnClickListener(listener);
        return this;
    }

    private void applyWindowStyle() {
        // Transparent window background, and neither back presses nor outside taps cancel, so only
        // the listeners can close it.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (titleVisible) {
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        if (buttonOneVisible) {
            holder.buttonOne.setVisibility(View.VISIBLE);
        } else {
            holder.buttonOne.setVisibility(View.GONE);
        }

        if (cancelVisible) {
            holder.imageViewcancel.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewcancel.setVisibility(View.GONE);
        }

    }

    public void show() {
        applyWindowStyle();
        // Needs a build after the last dismiss or release, since those leave dialog null.
        dialog.show();
    }


    /**
     * Cancels dialog only if present and nulls it, so a second call does no harm. It also clears
     * the ImageLoader cache.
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

    public boolean isShowing() {
        // False before build and after release.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    static class ViewHolder {

        @BindView(R.id.dialog_pay_tv_date)
        TextView date;

        @BindView(R.id.dialog_pay_tv_date_time)
        TextView time;

        @BindView(R.id.dialog_pay_title_tv)
        TextView title;
        @BindView(R.id.dialog_pay_content)
        TextView msg;
        @BindView(R.id.dialog_pay_btn)
        TextView sure;
        @BindView(R.id.dialog_pay_btn_one)
        TextView buttonOne;
        @BindView(R.id.dialog_pay_title_img)
        ImageView imageView;
        @BindView(R.id.dialog_pay_title_img_cancel)
        ImageView imageViewcancel;


        @BindView(R.id.dialog_command_card)
        CardView cardView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
