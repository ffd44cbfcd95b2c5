/*
 * Binds the one card view of GoToPayDialog.ViewHolder by id when ButterKnife.bind runs, throwing
 * IllegalStateException if it is missing or not a CardView. unbind clears it once and throws if
 * called again.
 */
package com.dordeza.spark.view.dialog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class GoToPayDialog$ViewHolder_ViewBinding implements Unbinder {
  private GoToPayDialog.ViewHolder holder;

  @UiThread
  public GoToPayDialog$ViewHolder_ViewBinding(GoToPayDialog.ViewHolder holder, View source) {
    this.holder = holder;

    holder.cardView = Utils.findRequiredViewAsType(source, R.id.dialog_command_card, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoToPayDialog.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.cardView = null;
  }
}
