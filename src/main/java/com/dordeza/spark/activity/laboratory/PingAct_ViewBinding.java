/*
 * Attaches PingAct's title bar views and its result text view: the constructor looks each up by id
 * in source and stores it in the activity's field, and unbind clears them.
 */
package com.dordeza.spark.activity.laboratory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class PingAct_ViewBinding implements Unbinder {
  private PingAct target;

  @UiThread
  public PingAct_ViewBinding(PingAct target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.pingTv = Utils.findRequiredViewAsType(source, R.id.ping_tv, "field 'pingTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PingAct target = this.target;
    // A second unbind call throws; target is cleared before the fields, so this binding can't be
    // reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.pingTv = null;
  }
}
