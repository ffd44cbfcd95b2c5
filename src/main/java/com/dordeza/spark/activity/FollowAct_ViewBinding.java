/*
 * Connects FollowAct to its layout: the constructor looks up each required view by id, stores it
 * in the matching field, and hooks the two playback buttons to onViewClicked through a
 * DebouncingOnClickListener, which drops rapid repeat taps. unbind reverses this by clearing the
 * fields and listeners so the views can be released.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordeza.spark.R;
import com.dordeza.spark.view.WaveViewByBezier;
import com.willy.ratingbar.ScaleRatingBar;

public class FollowAct_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private FollowAct target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View viewSrc;

  private View viewDest;

  /**
   * Each required lookup fails at once if the id is missing from the layout or the view has
   * another type, so layout and fields must stay in step.
   */
  @UiThread
  public FollowAct_ViewBinding(final FollowAct target, View source) {
    this.target = target;

    View view;
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actStudyTvTitle = Utils.findRequiredViewAsType(source, R.id.act_study_tv_title, "field 'actStudyTvTitle'", TextView.class);
    target.tvZh = Utils.findRequiredViewAsType(source, R.id.act_study_tv_zh, "field 'tvZh'", TextView.class);
    target.actSpokenDetailWave = Utils.findRequiredViewAsType(source, R.id.act_spoken_detail_wave, "field 'actSpokenDetailWave'", WaveViewByBezier.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.act_spoken_detail_cos, "field 'constraintLayout'", ConstraintLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.act_spoken_detail_wave_tv, "field 'textView'", TextView.class);
    target.simpleRatingBar = Utils.findRequiredViewAsType(source, R.id.simpleRatingBar, "field 'simpleRatingBar'", ScaleRatingBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.act_spoken_detail_recycler, "field 'recyclerView'", RecyclerView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.act_follow_web, "field 'webView'", WebView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.act_follow_ll, "field 'linearLayout'", LinearLayout.class);
    // Both buttons call the same method; onViewClicked tells them apart by id.
    view = Utils.findRequiredView(source, R.id.act_spoken_detail_tv_src, "method 'onViewClicked'");
    viewSrc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_spoken_detail_tv_dest, "method 'onViewClicked'");
    viewDest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowAct target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actStudyTvTitle = null;
    target.tvZh = null;
    target.actSpokenDetailWave = null;
    target.constraintLayout = null;
    target.textView = null;
    target.simpleRatingBar = null;
    target.recyclerView = null;
    target.webView = null;
    target.linearLayout = null;

    // Removing the listeners drops their reference to the activity.
    viewSrc.setOnClickListener(null);
    viewSrc = null;
    viewDest.setOnClickListener(null);
    viewDest = null;
  }
}
