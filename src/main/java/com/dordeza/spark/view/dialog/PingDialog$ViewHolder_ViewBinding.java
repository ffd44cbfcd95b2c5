/*
 * Connects PingDialog.ViewHolder's eight fields to views of the inflated ping layout, and later
 * disconnects them. ButterKnife.bind in the holder's constructor reaches this class. Its
 * constructor fills the fields, and unbind clears them once.
 */
package com.dordeza.spark.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class PingDialog$ViewHolder_ViewBinding implements Unbinder {
  private PingDialog.ViewHolder target;

  @UiThread
  public PingDialog$ViewHolder_ViewBinding(PingDialog.ViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the stated class. The quoted text names the
    // field in ButterKnife's error when the id is missing or the type differs.
    target.msg = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_msg, "field 'msg'", TextView.class);
    target.no = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_no, "field 'no'", TextView.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_sure, "field 'sure'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.dialog_command_card, "field 'cardView'", CardView.class);
    // The stop and over controls are bound as Button, while sure and no are TextView.
    target.pingBtnStop = Utils.findRequiredViewAsType(source, R.id.ping_btn_stop, "field 'pingBtnStop'", Button.class);
    target.over = Utils.findRequiredViewAsType(source, R.id.ping_btn_over, "field 'over'", Button.class);
    target.pingLl = Utils.findRequiredViewAsType(source, R.id.ping_ll, "field 'pingLl'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.ping_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PingDialog.ViewHolder target = this.target;
    // A repeated unbind lands here, because target is nulled before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msg = null;
    target.no = null;
    target.sure = null;
    target.cardView = null;
    target.pingBtnStop = null;
    target.over = null;
    target.pingLl = null;
    target.progressBar = null;
  }
}
