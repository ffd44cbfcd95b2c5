/*
 * Binds SpokenDetailAct's five annotated fields (the title views, the recycler and the refresh
 * layout) from a root view, and clears them on unbind. Each lookup goes through ButterKnife's
 * Utils, which throws if the id is absent or the view is not of the expected type. A layout
 * missing any of these ids therefore fails at bind time.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dordeza.spark.R;

public class SpokenDetailAct_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses the null state to reject a repeat call.
   */
  private SpokenDetailAct target;

  @UiThread
  public SpokenDetailAct_ViewBinding(SpokenDetailAct target, View source) {
    this.target = target;

    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actSpokenDetailRecyckerview = Utils.findRequiredViewAsType(source, R.id.act_spoken_detail_recyckerview, "field 'actSpokenDetailRecyckerview'", RecyclerView.class);
    target.spokenDetailPtr = Utils.findRequiredViewAsType(source, R.id.spoken_detail_ptr, "field 'spokenDetailPtr'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpokenDetailAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding holds no reference to the activity
    // afterwards.
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actSpokenDetailRecyckerview = null;
    target.spokenDetailPtr = null;
  }
}
