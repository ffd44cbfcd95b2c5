/*
 * Fills the view fields of ChangeNameDialog.ViewHolder from an inflated dialog view, and clears
 * them again. ButterKnife.bind in the holder's constructor finds this class by the holder's class
 * name and runs its constructor, which looks up each view by id. unbind nulls the same fields, so
 * it can run only once.
 */
package com.dordeza.spark.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class ChangeNameDialog$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private ChangeNameDialog.ViewHolder holder;

  @UiThread
  public ChangeNameDialog$ViewHolder_ViewBinding(ChangeNameDialog.ViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType throws IllegalStateException naming the quoted field if source lacks
    // the id or the view has another type, so the layout must contain all six ids.
    holder.title = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_title, "field 'title'", TextView.class);
    holder.msg = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_msg, "field 'msg'", TextView.class);
    holder.no = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_no, "field 'no'", TextView.class);
    holder.sure = Utils.findRequiredViewAsType(source, R.id.dialog_command_tv_sure, "field 'sure'", TextView.class);
    holder.cardView = Utils.findRequiredViewAsType(source, R.id.dialog_command_card, "field 'cardView'", CardView.class);
    holder.editText = Utils.findRequiredViewAsType(source, R.id.view_et, "field 'editText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeNameDialog.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so a repeated unbind fails at the null check above.
    this.holder = null;

    holder.title = null;
    holder.msg = null;
    holder.no = null;
    holder.sure = null;
    holder.cardView = null;
    holder.editText = null;
  }
}
