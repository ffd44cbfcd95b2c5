/*
 * A settings row that shows a title, a message and a switch. Each constructor inflates
 * view_switch_item into this ConstraintLayout and binds the layout's children into a ViewHolder.
 * The public setters then forward the title text, the checked state and the change listener to
 * those children. All three constructors run the same initView, so the holder is ready before any
 * setter can be called. The message text view and the top and bottom views are bound but not
 * touched by any method shown here.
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

public class SwitchItemView extends androidx.constraintlayout.widget.ConstraintLayout {

    /**
     * Created once in initView and dereferenced by every setter, so it is non-null after
     * construction.
     */
    private ViewHolder viewHolder;

    public SwitchItemView(Context context) {
        super(context);
        initView(context);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        //引入布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_switch_item, this, true);
        // With attachToRoot true, inflate adds the layout's views as children of this view and
        // returns this view, so the holder binds against this view itself.
        viewHolder = new ViewHolder(view);
    }

    public void setTitle(String title) {
        viewHolder.viewSwitchTvTitle.setText(title);
    }

    /**
     *
     * @param flag true 开 ，false 关
     */
    public void setSwitch(boolean flag){
        // SwitchButton is a CompoundButton, so a state change made here reaches any listener
        // registered through setOnCheckedChangeListener. Set the initial state before registering
        // the listener if callbacks during setup are unwanted.
        viewHolder.viewSwitchButton.setChecked(flag);
    }

    public void setCheckedImmediately(boolean flag){
        viewHolder.viewSwitchButton.setCheckedImmediately(flag);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        // Passing null removes the current callback.
        viewHolder.viewSwitchButton.setOnCheckedChangeListener(listener);
    }

    /**
     * Fields are filled by ButterKnife.bind from the ids in the annotations. They are
     * package-private because the binding class in this package assigns them directly.
     */
    static class ViewHolder {
        @BindView(R.id.view_setting_ll)
        ConstraintLayout viewSettingLl;
        @BindView(R.id.view_switch_tv_msg)
        TextView viewSwitchTvMsg;
        @BindView(R.id.view_switch_tv_title)
        TextView viewSwitchTvTitle;
        @BindView(R.id.view_switch_view_top)
        View viewSwitchViewTop;
        @BindView(R.id.view_switch_view_bottom)
        View viewSwitchViewBottom;
        @BindView(R.id.view_switch_button)
        SwitchButton viewSwitchButton;

        ViewHolder(View view) {
            // Binding fails if any of the six annotated ids is absent from the inflated view, so
            // the layout must keep all of them.
            ButterKnife.bind(this, view);
        }
    }
}
