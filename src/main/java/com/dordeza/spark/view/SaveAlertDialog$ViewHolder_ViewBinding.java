/*
 * Fills the five fields of a SaveAlertDialog.ViewHolder (cancel icon, message text, button text,
 * image and card) by looking each id up in the source view. Utils.findRequiredViewAsType fails on
 * a missing id or a view of another type. unbind nulls the same fields and drops its holder
 * reference.
 */
package com.dordeza.spark.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class SaveAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private SaveAlertDialog.ViewHolder holder;

  @UiThread
  public SaveAlertDialog$ViewHolder_ViewBinding(SaveAlertDialog.ViewHolder holder, View source) {
    this.holder = holder;

    holder.dialogSaveImgCancel = Utils.findRequiredViewAsType(source, R.id.dialog_save_img_cancel, "field 'dialogSaveImgCancel'", ImageView.class);
    holder.dialogSaveTv = Utils.findRequiredViewAsType(source, R.id.dialog_save_tv, "field 'dialogSaveTv'", TextView.class);
    // dialog_save_btn is bound as a TextView, so the layout must declare it as a TextView or a
    // subclass.
    holder.dialogSaveBtn = Utils.findRequiredViewAsType(source, R.id.dialog_save_btn, "field 'dialogSaveBtn'", TextView.class);
    holder.Img = Utils.findRequiredViewAsType(source, R.id.dialog_img, "field 'Img'", ImageView.class);
    holder.cardView = Utils.findRequiredViewAsType(source, R.id.dialog_card, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveAlertDialog.ViewHolder holder = this.holder;
    // The first unbind nulls holder below, so a repeat call throws here.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.dialogSaveImgCancel = null;
    holder.dialogSaveTv = null;
    holder.dialogSaveBtn = null;
    holder.Img = null;
    holder.cardView = null;
  }
}
