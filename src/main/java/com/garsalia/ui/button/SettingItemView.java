/*
 * Reusable settings row that inflates its layout into itself and exposes setters for its title and
 * message text. Every constructor stores the context and calls initView, so the holder's views
 * exist before any setter runs.
 */
package com.garsalia.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsalia.translator.R;

public class SettingItemView extends LinearLayout {
    private ViewHolder holder;
    private Context context;

    public SettingItemView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * These fields are filled by ButterKnife.bind, which looks up each annotated id inside the
     * view passed to the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.view_tv_title)
        TextView viewTvTitle;
        @BindView(R.id.view_tv_mgs)
        TextView viewTvMgs;
        @BindView(R.id.view_img)
        ImageView viewImg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    private void initView(Context context) {
        // Inflating with this as root and attachToRoot true returns this view, so the holder's
        // lookups search the freshly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true);
        holder =new ViewHolder(view);
    }

    public void setTitle(String title){
        holder.viewTvTitle.setText(title);
    }

    public void setMsg(String msg){
        holder.viewTvMgs.setText(msg);
    }

}
