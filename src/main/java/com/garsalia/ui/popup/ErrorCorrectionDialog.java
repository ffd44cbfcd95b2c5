/*
 * Builds and shows a new AlertDialog from dialog_error_correction on each show call, with three
 * rows that act as a single choice plus cancel and confirm actions. The chosen index lives in the
 * mType field, which all row handlers and the confirm handler share. Rows write 0, 1 or 2 and swap
 * the three check images so only the tapped one shows as selected. Confirm reports mType to the
 * listener and closes; cancel closes without reporting.
 */
package com.garsalia.ui.popup;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.welnonix.lib_base.base.BaseActivity;
import com.garsalia.translator.R;

/**
 * 纠错弹框
 */
public class ErrorCorrectionDialog {

    /**
     * Index of the selected row, 0 to 2; because it is a field rather than a local, all dialogs
     * shown from one instance read and write the same value.
     */
    private int mType = 0;


    public void show(BaseActivity act, OnOptionSelectedListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        View view = View.inflate(act, R.layout.dialog_error_correction, null);
        View cancelTv = view.findViewById(R.id.dialog_reconver_cancel);
        View sureTv = view.findViewById(R.id.dialog_reconver_sure);
        View oneLL = view.findViewById(R.id.dialog_reconver_ll_one);
        View twoLL = view.findViewById(R.id.dialog_reconver_ll_two);
        View threeLL = view.findViewById(R.id.dialog_reconver_ll_three);
        ImageView twoImg = view.findViewById(R.id.dialog_reconver_img_two);
        ImageView oneImg = view.findViewById(R.id.dialog_reconver_img_one);
        ImageView threeImg = view.findViewById(R.id.dialog_reconver_img_three);

        // Each show starts with the first row selected and mType reset to 0, so the images match
        // the value.
        oneImg.setImageResource(R.mipmap.act_main_dialog_select_true);
        twoImg.setImageResource(R.mipmap.act_main_dialog_select_false);
        threeImg.setImageResource(R.mipmap.act_main_dialog_select_false);
        mType = 0;

        builder.setView(view);
        // The dialog is created before the listeners are set, so the cancel and confirm lambdas
        // can capture alertDialog and dismiss it.
        AlertDialog alertDialog = builder.create();
        oneLL.setOnClickListener(v -> {
            oneImg.setImageResource(R.mipmap.act_main_dialog_select_true);
            twoImg.setImageResource(R.mipmap.act_main_dialog_select_false);
            threeImg.setImageResource(R.mipmap.act_main_dialog_select_false);
            mType = 0;
        });
        twoLL.setOnClickListener(v -> {
            mType = 1;
            twoImg.setImageResource(R.mipmap.act_main_dialog_select_true);
            oneImg.setImageResource(R.mipmap.act_main_dialog_select_false);
            threeImg.setImageResource(R.mipmap.act_main_dialog_select_false);
        });
        threeLL.setOnClickListener(v -> {
            mType = 2;
            threeImg.setImageResource(R.mipmap.act_main_dialog_select_true);
            oneImg.setImageResource(R.mipmap.act_main_dialog_select_false);
            twoImg.setImageResource(R.mipmap.act_main_dialog_select_false);
        });
        cancelTv.setOnClickListener(v -> alertDialog.dismiss());
        sureTv.setOnClickListener(v -> {
            // Example: tap the third row, then confirm, and onSelect receives 2; with a null
            // listener the dialog still closes.
            if(listener!=null) listener.onSelect(mType);
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    public interface OnOptionSelectedListener{
        void onSelect(int index);
    }
}
