package com.dordeza.spark.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

/**
 * Binds toastTv from the toast layout. It throws when toast_tv is missing or is not a TextView.
 */
public class ToastUtil$ViewHolder_ViewBinding implements Unbinder {
  private ToastUtil.ViewHolder holder;

  @UiThread
  public ToastUtil$ViewHolder_ViewBinding(ToastUtil.ViewHolder holder, View source) {
    this.holder = holder;

    holder.toastTv = Utils.findRequiredViewAsType(source, R.id.toast_tv, "field 'toastTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is cleared on the first unbind, so a second call throws IllegalStateException.
    ToastUtil.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.toastTv = null;
  }
}
