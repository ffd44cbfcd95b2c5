/*
 * Binds SpokenViewPagerAct's four view fields and wires the button to onViewClicked, then undoes
 * both on unbind. The button is kept in a field of this class because the activity has no field
 * for it, yet unbind needs it to remove the listener.
 */
package com.dordeza.spark.activity.study;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class SpokenViewPagerAct_ViewBinding implements Unbinder {
  private SpokenViewPagerAct target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View viewPagerButton;

  @UiThread
  public SpokenViewPagerAct_ViewBinding(final SpokenViewPagerAct target, View source) {
    this.target = target;

    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.act_spoken_viewpager, "field 'mViewPager'", ViewPager.class);
    // Looked up only as a View because only its click is used; the description names the target
    // method for the error raised when the view is missing.
    viewPagerButton = Utils.findRequiredView(source, R.id.act_spoken_viewpager_btn, "method 'onViewClicked'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier posted click
    // is still pending, so a fast double tap calls onViewClicked once.
    viewPagerButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpokenViewPagerAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.mViewPager = null;

    // Removing the listener drops the anonymous listener, which still holds the activity through
    // the captured target.
    viewPagerButton.setOnClickListener(null);
    viewPagerButton = null;
  }
}
