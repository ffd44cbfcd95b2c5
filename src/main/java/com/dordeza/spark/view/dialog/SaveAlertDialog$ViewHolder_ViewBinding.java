/*
 * Connects SaveAlertDialog.ViewHolder's seven fields to views in the inflated save layout, and
 * later disconnects them. ButterKnife.bind in the holder's constructor reaches this class. The
 * constructor fills the fields, and unbind clears them, once per instance.
 */
package com.dordeza.spark.view.dialog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class SaveAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private SaveAlertDialog.ViewHolder target;

  @UiThread
  public SaveAlertDialog$ViewHolder_ViewBinding(SaveAlertDialog.ViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the class given. The quoted text names the
    // field in ButterKnife's error when the id is missing or of another type.
    target.dialogSaveTv = Utils.findRequiredViewAsType(source, R.id.dialog_save_tv, "field 'dialogSaveTv'", TextView.class);
    target.dialogSaveBtn = Utils.findRequiredViewAsType(source, R.id.dialog_save_btn, "field 'dialogSaveBtn'", Button.class);
    target.dialogCancel = Utils.findRequiredViewAsType(source, R.id.dialog_save_btn_cancel, "field 'dialogCancel'", Button.class);
    target.Img = Utils.findRequiredViewAsType(source, R.id.dialog_img, "field 'Img'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.dialog_card, "field 'cardView'", CardView.class);
    // ll is the view that setCheckBoxVisible hides or shows. checkBox is read by each button
    // handler in SaveAlertDialog.
    target.ll = Utils.findRequiredViewAsType(source, R.id.dialog_save_check_ll, "field 'll'", LinearLayout.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveAlertDialog.ViewHolder target = this.target;
    // target is nulled before the fields, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogSaveTv = null;
    target.dialogSaveBtn = null;
    target.dialogCancel = null;
    target.Img = null;
    target.cardView = null;
    target.ll = null;
    target.checkBox = null;
  }
}
