/*
 * Displays update progress as a RoundProgressBar with a status image beside it. setProgress
 * advances the bar and hides the image. setTextIsDisplayable switches the bar to a final state and
 * shows the error or success image. Both methods use the holder that every constructor builds in
 * initView. A setProgress call after a final state hides the image again.
 */
package com.garsalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsalia.translator.R;

public class UpdateView extends androidx.constraintlayout.widget.ConstraintLayout {

    private ViewHolder viewHolder;

    public UpdateView(Context context) {
        super(context);
        initView(context);
    }

    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        //引入布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_update, this, true);
        viewHolder = new ViewHolder(view);
    }

    /**
     * @param type STATE_PROGRESS：失败，STATE_BLUE：成功
     */
    public void setTextIsDisplayable(int type) {
        // Only the two RoundProgressBar state constants are handled; any other value leaves the
        // bar and the image unchanged. As the doc comment above says, STATE_PROGRESS means failure
        // here, so this branch shows the error image.
        if (type == RoundProgressBar.STATE_PROGRESS) {
            viewHolder.devUpdateProgressbar.setTextIsDisplayable(RoundProgressBar.STATE_PROGRESS);
            viewHolder.devUpdateImg.setVisibility(VISIBLE);
            viewHolder.devUpdateImg.setImageResource(R.mipmap.act_update_dev_error);
        } else if (type == RoundProgressBar.STATE_BLUE) {
            viewHolder.devUpdateProgressbar.setTextIsDisplayable(RoundProgressBar.STATE_BLUE);
            viewHolder.devUpdateImg.setVisibility(VISIBLE);
            viewHolder.devUpdateImg.setImageResource(R.mipmap.act_update_dev_success);
        }
    }

    public void setProgress(int progress) {
        viewHolder.devUpdateProgressbar.setProgress(progress);
        // INVISIBLE rather than GONE keeps the image's space reserved in the layout.
        viewHolder.devUpdateImg.setVisibility(INVISIBLE);
    }

    /**
     * Both ids must exist in view_update with these types for binding to succeed.
     */
    static class ViewHolder {
        @BindView(R.id.view_dev_update_progressbar)
        RoundProgressBar devUpdateProgressbar;
        @BindView(R.id.dev_update_img)
        ImageView devUpdateImg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
