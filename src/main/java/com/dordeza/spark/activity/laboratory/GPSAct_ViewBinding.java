/*
 * Binds the location screen's title views and its tvGps text view from a root view into GPSAct's
 * fields, and clears them on unbind. A missing or mistyped view fails the whole binding.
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

public class GPSAct_ViewBinding implements Unbinder {
  private GPSAct target;

  @UiThread
  public GPSAct_ViewBinding(GPSAct target, View source) {
    this.target = target;

    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    // tvGps is the only view bound here beyond the shared title bar views.
    target.tvGps = Utils.findRequiredViewAsType(source, R.id.tv_gps, "field 'tvGps'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GPSAct target = this.target;
    // A repeated unbind throws, since target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.tvGps = null;
  }
}
