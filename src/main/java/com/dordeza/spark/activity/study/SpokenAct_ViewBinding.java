/*
 * Connects SpokenAct's four annotated view fields to views under a given root and clears them
 * again on unbind. The constructor looks up each id through ButterKnife's Utils, which throws at
 * once if an id is missing or the view has the wrong type. unbind nulls the same fields so the
 * activity no longer refers to the views.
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

public class SpokenAct_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the binding as cleared.
   */
  private SpokenAct target;

  @UiThread
  public SpokenAct_ViewBinding(SpokenAct target, View source) {
    this.target = target;

    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actSpokenRecycler = Utils.findRequiredViewAsType(source, R.id.act_spoken_recycler, "field 'actSpokenRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpokenAct target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actSpokenRecycler = null;
  }
}
