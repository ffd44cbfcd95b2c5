/*
 * Binds TWBuyerAfterAct's six annotated views: the title image, title text and title container,
 * plus the after-sales image, text and layout. It takes them from a root view, fails through
 * findRequiredViewAsType if one is missing or has the wrong type, and nulls them all on unbind.
 */
package com.dordeza.spark.activity.buyAfter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class TWBuyerAfterAct_ViewBinding implements Unbinder {
  private TWBuyerAfterAct target;

  @UiThread
  public TWBuyerAfterAct_ViewBinding(TWBuyerAfterAct target, View source) {
    this.target = target;

    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actTwBuyerAfterImg = Utils.findRequiredViewAsType(source, R.id.act_tw_buyer_after_img, "field 'actTwBuyerAfterImg'", ImageView.class);
    target.actTwBuyerAfterTv = Utils.findRequiredViewAsType(source, R.id.act_tw_buyer_after_tv, "field 'actTwBuyerAfterTv'", TextView.class);
    target.actTwBuyerAfterLl = Utils.findRequiredViewAsType(source, R.id.act_tw_buyer_after_ll, "field 'actTwBuyerAfterLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TWBuyerAfterAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind hits the null check and throws.
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actTwBuyerAfterImg = null;
    target.actTwBuyerAfterTv = null;
    target.actTwBuyerAfterLl = null;
  }
}
