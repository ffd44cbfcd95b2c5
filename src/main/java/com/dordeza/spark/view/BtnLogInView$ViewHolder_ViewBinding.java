/*
 * Binds the label, progress bar and container of a BtnLogInView.ViewHolder by id from the source
 * view. Utils.findRequiredViewAsType fails when an id is missing or the view has another type.
 * unbind nulls the same three fields and drops the holder reference.
 */
package com.dordeza.spark.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class BtnLogInView$ViewHolder_ViewBinding implements Unbinder {
  private BtnLogInView.ViewHolder holder;

  @UiThread
  public BtnLogInView$ViewHolder_ViewBinding(BtnLogInView.ViewHolder holder, View source) {
    this.holder = holder;

    holder.viewLoginBtnTv = Utils.findRequiredViewAsType(source, R.id.view_login_btn_tv, "field 'viewLoginBtnTv'", TextView.class);
    holder.viewLoginBtnProgress = Utils.findRequiredViewAsType(source, R.id.view_login_btn_progress, "field 'viewLoginBtnProgress'", ProgressBar.class);
    holder.viewLoginBtnLl = Utils.findRequiredViewAsType(source, R.id.view_login_btn_ll, "field 'viewLoginBtnLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BtnLogInView.ViewHolder holder = this.holder;
    // holder is nulled just below, so a second unbind lands here and throws; each binding can be
    // cleared only once.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.viewLoginBtnTv = null;
    holder.viewLoginBtnProgress = null;
    holder.viewLoginBtnLl = null;
  }
}
