/*
 * Finds LanguageAct's title image, title text and language RecyclerView by id and stores them in
 * its fields. No click listeners are attached, so unbind only nulls the three fields, and it
 * throws if the bindings were already cleared.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class LanguageAct_ViewBinding implements Unbinder {
  private LanguageAct target;

  @UiThread
  public LanguageAct_ViewBinding(LanguageAct target, View source) {
    this.target = target;

    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // Throws if act_lan_ry is missing or is not a RecyclerView; LanguageAct relies on this field
    // when it hands the list to the presenter.
    target.actLanRy = Utils.findRequiredViewAsType(source, R.id.act_lan_ry, "field 'actLanRy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.actLanRy = null;
  }
}
