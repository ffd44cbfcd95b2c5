/*
 * Looks up the title text, message text, row container and icon of a SettingItemView.ViewHolder by
 * id in the source view. Utils.findRequiredViewAsType fails on a missing id or a view of the wrong
 * type. unbind nulls all four fields again.
 */
package com.dordeza.spark.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class SettingItemView$ViewHolder_ViewBinding implements Unbinder {
  private SettingItemView.ViewHolder holder;

  @UiThread
  public SettingItemView$ViewHolder_ViewBinding(SettingItemView.ViewHolder holder, View source) {
    this.holder = holder;

    holder.viewTvTitle = Utils.findRequiredViewAsType(source, R.id.view_tv_title, "field 'viewTvTitle'", TextView.class);
    holder.viewTvMgs = Utils.findRequiredViewAsType(source, R.id.view_tv_mgs, "field 'viewTvMgs'", TextView.class);
    // The field named linearLayout is the view_setting_ll row that SettingItemView attaches its
    // click listeners to.
    holder.linearLayout = Utils.findRequiredViewAsType(source, R.id.view_setting_ll, "field 'linearLayout'", LinearLayout.class);
    holder.imageView = Utils.findRequiredViewAsType(source, R.id.view_img, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingItemView.ViewHolder holder = this.holder;
    // The first call nulls holder below, so any repeat unbind throws here.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.viewTvTitle = null;
    holder.viewTvMgs = null;
    holder.linearLayout = null;
    holder.imageView = null;
  }
}
