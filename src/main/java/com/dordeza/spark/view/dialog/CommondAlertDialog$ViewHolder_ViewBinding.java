/*
 * Binds the five views of CommondAlertDialog.ViewHolder by id when ButterKnife.bind runs in the
 * holder's constructor, and clears them in unbind. Each lookup throws IllegalStateException naming
 * the quoted field if the layout lacks the id or the view is not of the requested type. unbind may
 * run once: it nulls the stored holder first and throws on a second call.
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

public class CommondAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private CommondAlertDialog.ViewHolder holder;

  @UiThread
  public CommondAlertDialog$ViewHolder_ViewBinding(CommondAlertDialog.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.title = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_title, "field 'title'", TextView.class);
    holder.msg = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_msg, "field 'msg'", TextView.class);
    holder.no = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_no, "field 'no'", TextView.class);
    holder.sure = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_sure, "field 'sure'", TextView.class);
    holder.cardView = Utils.findRequiredViewAsType(source, R.id.dialog_command_card, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommondAlertDialog.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so a repeated unbind hits the null check above.
    this.holder = null;

    holder.title = null;
    holder.msg = null;
    holder.no = null;
    holder.sure = null;
    holder.cardView = null;
  }
}
