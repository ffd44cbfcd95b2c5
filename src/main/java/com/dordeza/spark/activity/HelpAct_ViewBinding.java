/*
 * Binds HelpAct's five annotated views from a root view, and clears them again on unbind.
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

public class HelpAct_ViewBinding implements Unbinder {
  private HelpAct target;

  @UiThread
  public HelpAct_ViewBinding(HelpAct target, View source) {
    this.target = target;

    // findRequiredViewAsType looks each id up in source and casts it, so a missing view or a wrong
    // type fails here rather than later in the activity.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actHelpRy = Utils.findRequiredViewAsType(source, R.id.act_help_ry, "field 'actHelpRy'", RecyclerView.class);
    // act_help_view is looked up without a cast because the field is a plain View.
    target.view = Utils.findRequiredView(source, R.id.act_help_view, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpAct target = this.target;
    // A second unbind throws IllegalStateException, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actHelpRy = null;
    target.view = null;
  }
}
