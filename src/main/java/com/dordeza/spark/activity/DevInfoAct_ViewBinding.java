/*
 * Assigns DevInfoAct's four view fields from views found by id in a source view, and clears them
 * again on unbind. The constructor looks up the title image, title text, title layout and list
 * with required-type checks. unbind nulls the same fields and drops its reference to the activity.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class DevInfoAct_ViewBinding implements Unbinder {
  private DevInfoAct target;

  @UiThread
  public DevInfoAct_ViewBinding(DevInfoAct target, View source) {
    this.target = target;

    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.devinfo_ry, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevInfoAct target = this.target;
    // A second call to unbind fails here, because the first call has already set the target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.recyclerView = null;
  }
}
