/*
 * Connects PayOverDialog.ViewHolder's five fields to views of an inflated layout, and later
 * disconnects them. ButterKnife.bind in the holder's constructor reaches this class by the
 * holder's name plus the _ViewBinding suffix. The constructor fills the fields by id, and unbind
 * clears them.
 */
package com.dordeza.spark.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class PayOverDialog$ViewHolder_ViewBinding implements Unbinder {
  private PayOverDialog.ViewHolder target;

  @UiThread
  public PayOverDialog$ViewHolder_ViewBinding(PayOverDialog.ViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class. The quoted text names the
    // field in ButterKnife's error when the id is missing or has another type.
    target.dialogSaveTv = Utils.findRequiredViewAsType(source, R.id.dialog_save_tv, "field 'dialogSaveTv'", TextView.class);
    target.dialogSaveBtn = Utils.findRequiredViewAsType(source, R.id.dialog_save_btn, "field 'dialogSaveBtn'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.dialog_img_pay, "field 'img'", ImageView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_no, "field 'cancel'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.dialog_card, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayOverDialog.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a second unbind fails on the check above instead of
    // clearing an already released holder.
    this.target = null;

    target.dialogSaveTv = null;
    target.dialogSaveBtn = null;
    target.img = null;
    target.cancel = null;
    target.cardView = null;
  }
}
