/*
 * A settings row with a title and a switch but no message line. Construction inflates
 * view_switch_only_item into this ConstraintLayout and binds its children. The setters forward the
 * text, the checked state and the change listener to the bound views. Each constructor calls
 * initView, so the holder exists before any public method runs. Apart from the layout id and the
 * missing message field, it behaves like SwitchItemView.
 */
package com.garsalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsalia.translator.R;

public class SwitchOnlyItemView extends androidx.constraintlayout.widget.ConstraintLayout {

    /**
     * Assigned in initView during construction and never replaced afterwards.
     */
    private ViewHolder viewHolder;

    public SwitchOnlyItemView(Context context) {
        super(context);
        initView(context);
    }

    public SwitchOnlyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitchOnlyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        //引入布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_switch_only_item, this, true);
        // With attachToRoot true, the returned view is this layout itself, so binding searches
        // this view's new children.
        viewHolder = new ViewHolder(view);
    }

    public void setTitle(String title) {
        // TextView treats a null title as empty text.
        viewHolder.viewSwitchTvTitle.setText(title);
    }

    /**
     *
     * @param flag true 开 ，false 关
     */
    public void setSwitch(boolean flag){
        viewHolder.viewSwitchButton.setChecked(flag);
    }

    public void setCheckedImmediately(boolean flag){
        // Uses SwitchButton's immediate variant rather than the setChecked call that setSwitch
        // uses.
        viewHolder.viewSwitchButton.setCheckedImmediately(flag);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        viewHolder.viewSwitchButton.setOnCheckedChangeListener(listener);
    }

    /**
     * The layout must contain all five annotated ids, or binding fails.
     */
    static class ViewHolder {
        @BindView(R.id.view_setting_ll)
        ConstraintLayout viewSettingLl;
        @BindView(R.id.view_switch_tv_title)
        TextView viewSwitchTvTitle;
        @BindView(R.id.view_switch_view_top)
        View viewSwitchViewTop;
        @BindView(R.id.view_switch_view_bottom)
        View viewSwitchViewBottom;
        @BindView(R.id.view_switch_button)
        SwitchButton viewSwitchButton;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
