/*
 * Fills AdvertisingAct's view fields from a view tree and clears them again. The constructor looks
 * up each field's id in source as a required view of that field's type. unbind nulls the same ten
 * fields and drops the target.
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
import com.dordeza.spark.view.WaveViewByBezier;
import com.willy.ratingbar.ScaleRatingBar;

public class AdvertisingAct_ViewBinding implements Unbinder {
  private AdvertisingAct target;

  @UiThread
  public AdvertisingAct_ViewBinding(AdvertisingAct target, View source) {
    this.target = target;

    // findRequiredViewAsType uses the quoted field name in its error when the id is missing or the
    // view has another type.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actStudyTvTitle = Utils.findRequiredViewAsType(source, R.id.act_study_tv_title, "field 'actStudyTvTitle'", TextView.class);
    target.tvZh = Utils.findRequiredViewAsType(source, R.id.act_study_tv_zh, "field 'tvZh'", TextView.class);
    target.actSpokenDetailWave = Utils.findRequiredViewAsType(source, R.id.act_spoken_detail_wave, "field 'actSpokenDetailWave'", WaveViewByBezier.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.act_spoken_detail_cos, "field 'constraintLayout'", ConstraintLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.act_spoken_detail_wave_tv, "field 'textView'", TextView.class);
    target.textViewStar = Utils.findRequiredViewAsType(source, R.id.act_study_tv_star, "field 'textViewStar'", TextView.class);
    target.simpleRatingBar = Utils.findRequiredViewAsType(source, R.id.simpleRatingBar, "field 'simpleRatingBar'", ScaleRatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingAct target = this.target;
    // Clearing target before nulling the fields makes a repeated unbind fail with
    // IllegalStateException instead of touching a released activity.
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
    target.textViewStar = null;
    target.simpleRatingBar = null;
  }
}
