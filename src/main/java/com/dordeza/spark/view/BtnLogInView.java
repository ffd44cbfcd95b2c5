/*
 * Composite login button. Each constructor inflates view_btnlogin into this LinearLayout and binds
 * its label, progress bar and container through ViewHolder. setLogInIng switches between showing
 * the label and showing the progress bar, so after any call exactly one of the two is visible.
 */
package com.dordeza.spark.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;

public class BtnLogInView extends LinearLayout {
    private ViewHolder holder;

    public BtnLogInView(Context context) {
        super(context);
        initView(context);
    }

    public BtnLogInView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BtnLogInView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated children are added to this layout and the layout
        // itself is returned, so the holder binds against this view.
        View view = inflater.inflate(R.layout.view_btnlogin, this, true);
        holder = new ViewHolder(view);
    }


    /**
     * The parameter is a boxed Boolean, so passing null throws when the if unboxes it.
     */
    public void setLogInIng(Boolean logInIng) {
        if (logInIng) {
            holder.viewLoginBtnTv.setVisibility(GONE);
            holder.viewLoginBtnProgress.setVisibility(VISIBLE);
        } else {
            holder.viewLoginBtnTv.setVisibility(VISIBLE);
            holder.viewLoginBtnProgress.setVisibility(GONE);
        }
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
}
