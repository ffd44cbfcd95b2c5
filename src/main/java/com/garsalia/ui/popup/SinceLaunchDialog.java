/*
 * Shows a message with an optional check-box row and cancel and confirm Buttons from
 * dialog_since_the_launch. Unlike the other dialogs in this package, its buttons get plain
 * setOnClickListener calls with no ClickThrottle wrapper, and the caller's listener receives
 * whatever view Android passes. isChecked reads the box at call time, and the setters depend on
 * initView having assigned the fields.
 */
package com.garsalia.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnonix.lib_base.view.dialog.BaseDialog;
import com.garsalia.translator.R;

public class SinceLaunchDialog extends BaseDialog {

    private View checkLayout;
    private Button cancelButton;
    private TextView messageText;
    private Button sureButton;
    private CheckBox checkBox;


    public SinceLaunchDialog(Activity activity) {
        super(activity);
    }


    @Override
    protected View getCardView(View parentView) {
        return parentView.findViewById(R.id.dialog_card);
    }

    @Override
    protected void initView(View parentView) {
        checkLayout = parentView.findViewById(R.id.dialog_save_check_ll);
        cancelButton = parentView.findViewById(R.id.dialog_save_btn_cancel);
        messageText = parentView.findViewById(R.id.dialog_save_tv);
        sureButton = parentView.findViewById(R.id.dialog_save_btn);
        checkBox = parentView.findViewById(R.id.check_box);
    }

    public void setCheckVisible(boolean visible){
        // GONE hides the whole row that holds the box and frees its space; isChecked still reads
        // the box's state while it is hidden.
        checkLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void cancel(View.OnClickListener onClickListener){
        cancelButton.setOnClickListener(onClickListener);
    }
    /**
     * sure and setSureButton both set this button's listener, and setOnClickListener replaces any
     * earlier one, so the last call wins.
     */
    public void sure(View.OnClickListener onClickListener){
        sureButton.setOnClickListener(onClickListener);
    }


    public void setMessage(String text){
        messageText.setText(text);
    }
    public void hideCancelButton(){
        // GONE also removes the button's layout space.
        cancelButton.setVisibility(View.GONE);
    }
    public void setSureButton(String text, View.OnClickListener onClickListener){
        sureButton.setText(text);
        sureButton.setOnClickListener(onClickListener);
    }

    public boolean isChecked(){
        // Reads the box at the moment of the call rather than a stored value, so calling it from
        // the sure listener gives the state at the time of the tap.
        return checkBox.isChecked();
    }




    @Override
    protected int getLayoutId() {
        return R.layout.dialog_since_the_launch;
    }

    @Override
    protected double getWidthRatio() {
        return 0.8D;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean isHideNavigation() {
        return false;
    }

    @Override
    protected boolean isNonFullScreen() {
        return false;
    }

    @Override
    protected void initWindow(Dialog dialog) {
    }
}
