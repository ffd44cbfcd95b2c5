/*
 * Compound login button: each constructor inflates a fixed layout into this LinearLayout and binds
 * its label, progress spinner and inner row through a ViewHolder. Callers then swap between label
 * and spinner with setLogInIng, and change the row's background and clickability together with
 * setBackGroundColor. Both setters read the holder, which every constructor fills before
 * returning.
 */
package com.garsalia.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsalia.translator.R;

public class BtnLogInView extends LinearLayout {
    private ViewHolder holder;
    private Context context;

    public BtnLogInView(Context context) {
        super(context);
        initView(context);
    }

    public BtnLogInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BtnLogInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    static class ViewHolder {
        @BindView(R.id.view_login_btn_tv)
        TextView viewLoginBtnTv;
        @BindView(R.id.view_login_btn_progress)
        ProgressBar viewLoginBtnProgress;
        @BindView(R.id.view_login_btn_ll)
        LinearLayout viewLoginBtnLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private void initView(Context context) {
        this.context = context;
        // attachToRoot is true, so the layout's views become children of this view and the
        // returned view is this view itself, which the holder then searches.
        View view = LayoutInflater.from(context).inflate(R.layout.view_btnlogin, this, true);
        holder = new BtnLogInView.ViewHolder(view);
    }

    public void setLogInIng(Boolean show) {
        // Unboxing a null Boolean here throws; true hides the label and shows the spinner, false
        // does the reverse.
        if (show) {
            holder.viewLoginBtnTv.setVisibility(View.GONE);
            holder.viewLoginBtnProgress.setVisibility(View.VISIBLE);
        } else {
            holder.viewLoginBtnTv.setVisibility(View.VISIBLE);
            holder.viewLoginBtnProgress.setVisibility(View.GONE);
        }
    }

    public void setBackGroundColor(boolean enable) {
        if (enable) {
            holder.viewLoginBtnLl.setClickable(false);
            holder.viewLoginBtnLl.setBackgroundResource(R.drawable.view_login_btn_bg_blue);
        } else {
            holder.viewLoginBtnLl.setClickable(true);
            holder.viewLoginBtnLl.setBackgroundResource(R.drawable.view_login_btn_bg_glay);

        }
    }
}
