/*
 * Binds the six views of the dialog's view holder from an inflated layout and later clears them.
 * The constructor resolves each field by id and required type, and unbind releases the views so
 * the holder stops referencing them.
 */
package com.dordeza.spark.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class UserAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private UserAlertDialog.ViewHolder target;

  @UiThread
  public UserAlertDialog$ViewHolder_ViewBinding(UserAlertDialog.ViewHolder target, View source) {
    this.target = target;

    // Each lookup carries the field name for error reporting; the ids and types must match the
    // layout the dialog inflates, or binding fails here.
    target.title = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_title, "field 'title'", TextView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_body, "field 'msg'", TextView.class);
    target.bottoms = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_button, "field 'bottoms'", TextView.class);
    target.no = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_agree_no, "field 'no'", TextView.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_agree, "field 'sure'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.dialog_command_card, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAlertDialog.ViewHolder target = this.target;
    // The binding is single-use: the first unbind nulls target, so a second call throws instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.msg = null;
    target.bottoms = null;
    target.no = null;
    target.sure = null;
    target.cardView = null;
  }
}
