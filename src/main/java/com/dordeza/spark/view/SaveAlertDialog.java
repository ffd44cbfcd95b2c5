/*
 * Declares only a nested ViewHolder whose five fields carry layout ids.
 * SaveAlertDialog$ViewHolder_ViewBinding assigns them, because this holder has no constructor that
 * binds itself.
 */
package com.dordeza.spark.view;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dordeza.spark.R;

public class SaveAlertDialog {
    static class ViewHolder {
        @BindView(R.id.dialog_save_img_cancel)
        ImageView dialogSaveImgCancel;
        @BindView(R.id.dialog_save_tv)
        TextView dialogSaveTv;
        @BindView(R.id.dialog_save_btn)
        TextView dialogSaveBtn;
        @BindView(R.id.dialog_img)
        ImageView Img;
        @BindView(R.id.dialog_card)
        CardView cardView;
    }
}
