/*
 * Fills TipDialog.ViewHolder's view field from a given view and later clears it, keeping the
 * holder only until unbind.
 */
package com.welnonix.lib_base.view.dialog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnonix.lib_base.R;

/**
 * Binds toastTv from the toast layout. It throws when toast_tv is missing or is not a TextView.
 */
public class TipDialog$ViewHolder_ViewBinding implements Unbinder {
  private TipDialog.ViewHolder holder;

  @UiThread
  public TipDialog$ViewHolder_ViewBinding(TipDialog.ViewHolder holder, View source) {
    this.holder = holder;

    // The quoted field name is the text used in the exception message when the lookup fails.
    holder.toastTv = Utils.findRequiredViewAsType(source, R.id.toast_tv, "field 'toastTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is cleared on the first unbind, so a second call throws IllegalStateException.
    TipDialog.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Clearing the field drops the holder's reference to the TextView.
    holder.toastTv = null;
  }
}
