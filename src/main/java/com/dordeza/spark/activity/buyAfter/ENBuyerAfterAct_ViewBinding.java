/*
 * Looks up the activity's title image and title text in a root view and assigns them to its
 * fields, then nulls both on unbind, which throws if it is called twice.
 */
package com.dordeza.spark.activity.buyAfter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class ENBuyerAfterAct_ViewBinding implements Unbinder {
  private ENBuyerAfterAct target;

  @UiThread
  public ENBuyerAfterAct_ViewBinding(ENBuyerAfterAct target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ENBuyerAfterAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call sees null and throws.
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
  }
}
