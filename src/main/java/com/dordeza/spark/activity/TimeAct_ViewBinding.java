/*
 * Binds TimeAct's views from a root view and wires its four time options to onViewClicked. Each
 * option view is looked up once, cast into its TextView field, kept in a field of its own so that
 * unbind can detach it, and given a DebouncingOnClickListener that forwards the clicked view to
 * onViewClicked. unbind nulls the activity's fields and removes the four click listeners. It may
 * run only once.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class TimeAct_ViewBinding implements Unbinder {
  private TimeAct target;

  /**
   * Kept apart from the target's fields because unbind nulls those fields before it uses these
   * views to remove their listeners.
   */
  private View time1View;

  private View time2View;

  private View time3View;

  private View time4View;

  @UiThread
  public TimeAct_ViewBinding(TimeAct target, View source) {
    this.target = target;

    // Reused for each of the four option views in turn.
    View view;
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    // findRequiredView followed by castView, instead of a single typed lookup, keeps the plain
    // View reference so it can also be stored and given the click listener.
    view = Utils.findRequiredView(source, R.id.act_time_1, "field 'actTime1' and method 'onViewClicked'");
    target.actTime1 = Utils.castView(view, R.id.act_time_1, "field 'actTime1'", TextView.class);
    time1View = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives right after another, so a
    // quick double tap does not post two events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_time_2, "field 'actTime2' and method 'onViewClicked'");
    target.actTime2 = Utils.castView(view, R.id.act_time_2, "field 'actTime2'", TextView.class);
    time2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_time_3, "field 'actTime3' and method 'onViewClicked'");
    target.actTime3 = Utils.castView(view, R.id.act_time_3, "field 'actTime3'", TextView.class);
    time3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_time_4, "field 'actTime4' and method 'onViewClicked'");
    target.actTime4 = Utils.castView(view, R.id.act_time_4, "field 'actTime4'", TextView.class);
    time4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeAct target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actTime1 = null;
    target.actTime2 = null;
    target.actTime3 = null;
    target.actTime4 = null;

    // Removing the listeners drops their captured reference to the activity.
    time1View.setOnClickListener(null);
    time1View = null;
    time2View.setOnClickListener(null);
    time2View = null;
    time3View.setOnClickListener(null);
    time3View = null;
    time4View.setOnClickListener(null);
    time4View = null;
  }
}
