/*
 * Fills StudyAct's annotated view fields by looking up ids in a source view, and sends clicks on
 * the two text views to onViewClicked. The constructor sets everything; unbind clears the fields
 * and both listeners, and throws if it is called a second time.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordeza.spark.R;
import com.dordeza.spark.view.WaveViewByBezier;
import com.willy.ratingbar.ScaleRatingBar;

public class StudyAct_ViewBinding implements Unbinder {
  private StudyAct target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View viewSrc;

  private View viewDest;

  /**
   * Each required lookup fails with the quoted field or method name in its message when an id is
   * missing or has the wrong type, so layout and field types must match.
   */
  @UiThread
  public StudyAct_ViewBinding(final StudyAct target, View source) {
    this.target = target;

    View view;
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.act_study_img, "field 'imageView'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actStudyTvTitle = Utils.findRequiredViewAsType(source, R.id.act_study_tv_title, "field 'actStudyTvTitle'", TextView.class);
    target.tvZh = Utils.findRequiredViewAsType(source, R.id.act_study_tv_zh, "field 'tvZh'", TextView.class);
    target.actSpokenDetailWave = Utils.findRequiredViewAsType(source, R.id.act_spoken_detail_wave, "field 'actSpokenDetailWave'", WaveViewByBezier.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.act_spoken_detail_cos, "field 'constraintLayout'", ConstraintLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.act_spoken_detail_wave_tv, "field 'textView'", TextView.class);
    target.simpleRatingBar = Utils.findRequiredViewAsType(source, R.id.simpleRatingBar, "field 'simpleRatingBar'", ScaleRatingBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.act_spoken_detail_recycler, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.act_spoken_detail_tv_src, "method 'onViewClicked'");
    viewSrc = view;
    // Repeated rapid clicks are filtered before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_spoken_detail_tv_dest, "method 'onViewClicked'");
    viewDest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyAct target = this.target;
    // Clearing target right after this check is what makes unbind work only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.imageView = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actStudyTvTitle = null;
    target.tvZh = null;
    target.actSpokenDetailWave = null;
    target.constraintLayout = null;
    target.textView = null;
    target.simpleRatingBar = null;
    target.recyclerView = null;

    // Removing the listeners drops the references to the activity that they capture.
    viewSrc.setOnClickListener(null);
    viewSrc = null;
    viewDest.setOnClickListener(null);
    viewDest = null;
  }
}
