/*
 * Connects a RecordMp3Act to the views inside a given root view, and later releases them. The
 * constructor looks up twelve views by id, casts each one to its field's declared type and assigns
 * it straight into the activity's fields. unbind sets the same twelve fields back to null. The
 * binding keeps its own reference to the target so that it can tell a first unbind from a repeated
 * one. The constructor must run on the UI thread, after a layout containing every listed id has
 * been inflated.
 */
package com.dordeza.spark.activity.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;
import com.dordeza.spark.view.WaveView;

public class RecordMp3Act_ViewBinding implements Unbinder {
  private RecordMp3Act target;

  @UiThread
  public RecordMp3Act_ViewBinding(RecordMp3Act target, View source) {
    this.target = target;

    // Each lookup fails at once if source has no view with that id or the view is not of the
    // requested class. A layout change that drops or retypes one of these views therefore breaks
    // the screen at bind time, not later.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.recordTvVad = Utils.findRequiredViewAsType(source, R.id.record_tv_vad, "field 'recordTvVad'", RecyclerView.class);
    target.recordImg = Utils.findRequiredViewAsType(source, R.id.act_record_img_bg, "field 'recordImg'", ImageView.class);
    target.tvClick = Utils.findRequiredViewAsType(source, R.id.act_record_tv_bg, "field 'tvClick'", TextView.class);
    target.actRecordImgStart = Utils.findRequiredViewAsType(source, R.id.act_record_img_start, "field 'actRecordImgStart'", ImageView.class);
    target.recordTvErrorNotify = Utils.findRequiredViewAsType(source, R.id.record_tv_error_notify, "field 'recordTvErrorNotify'", TextView.class);
    target.titleTvTime = Utils.findRequiredViewAsType(source, R.id.title_tv_time, "field 'titleTvTime'", TextView.class);
    target.actRecordTvZd = Utils.findRequiredViewAsType(source, R.id.act_record_tv_zd, "field 'actRecordTvZd'", TextView.class);
    target.imageViewRed = Utils.findRequiredViewAsType(source, R.id.act_record_img_title_right, "field 'imageViewRed'", ImageView.class);
    target.red = Utils.findRequiredViewAsType(source, R.id.act_record_tv_red_size, "field 'red'", TextView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", WaveView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordMp3Act target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target here is what makes any later unbind call hit the exception above
    // instead of running twice.
    this.target = null;

    // Only the activity's references are dropped. The views themselves are not detached or
    // otherwise changed.
    target.titleImg = null;
    target.titleTv = null;
    target.recordTvVad = null;
    target.recordImg = null;
    target.tvClick = null;
    target.actRecordImgStart = null;
    target.recordTvErrorNotify = null;
    target.titleTvTime = null;
    target.actRecordTvZd = null;
    target.imageViewRed = null;
    target.red = null;
    target.waveView = null;
  }
}
