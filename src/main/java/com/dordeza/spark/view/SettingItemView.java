/*
 * Settings row built by inflating view_setting_item into this LinearLayout and binding its title,
 * message, icon and row container through the nested ViewHolder. Setters write straight to the
 * bound views. Click and long-click listeners go on the inner row container rather than on this
 * view, so taps outside that container are not delivered to them.
 */
package com.dordeza.spark.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.spark.R;
import com.dordeza.spark.util.screen.DensityUtil;

public class SettingItemView extends LinearLayout {
    static class ViewHolder {
        @BindView(R.id.view_tv_title)
        TextView viewTvTitle;
        @BindView(R.id.view_tv_mgs)
        TextView viewTvMgs;
        @BindView(R.id.view_setting_ll)
        LinearLayout linearLayout;
        @BindView(R.id.view_img)
        ImageView imageView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Kept only for the dp conversion in hideIcon.
     */
    private Context context;
    private ViewHolder holder;

    public SettingItemView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_setting_item, this, true);
        holder = new ViewHolder(view);
    }

    public void setTitle(String title) {
        holder.viewTvTitle.setText(title);
    }

    public void setMsg(String msg) {
        holder.viewTvMgs.setText(msg);
    }

    public void setTextColor(int color) {
        holder.viewTvMgs.setTextColor(color);
    }

    /**
     * Hiding the icon also removes its space, so 22dp of right padding keeps the message off the
     * edge; any other padding on the message is reset to 0.
     */
    public void hideIcon() {
        holder.imageView.setVisibility(GONE);
        int padding = DensityUtil.dp2px(context, 22);
        holder.viewTvMgs.setPadding(0, 0, padding, 0);
    }

    public void setOnClick(final View.OnClickListener listener) {
        // The listener is dereferenced only on a tap, so a null listener is accepted here but
        // throws when the row is clicked.
        holder.linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setOnLongClick(final OnLongClickListener listener) {
        holder.linearLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long click is always reported as consumed, whatever the wrapped listener
                // does, so no normal click follows it.
                listener.onLongClick(v);
                return true;
            }
        });
    }
}
