/*
 * Connects the four annotated view fields of ViewPagerDetailAct to the views under a given root
 * and clears them again: the constructor fills the fields, and unbind nulls them and releases the
 * target.
 */
package com.dordeza.spark.activity.study;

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

public class ViewPagerDetailAct_ViewBinding implements Unbinder {
  private ViewPagerDetailAct target;

  @UiThread
  public ViewPagerDetailAct_ViewBinding(ViewPagerDetailAct target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type makes it fail, and the
    // quoted field name appears in that error.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actViewpagerDetailRecycler = Utils.findRequiredViewAsType(source, R.id.act_viewpager_detail_recycler, "field 'actViewpagerDetailRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewPagerDetailAct target = this.target;
    // unbind may run only once; a second call throws because the target reference was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actViewpagerDetailRecycler = null;
  }
}
