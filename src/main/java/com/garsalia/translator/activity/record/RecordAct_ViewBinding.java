/*
 * Fills RecordAct's bound view fields from a source view hierarchy, then clears them again. The
 * constructor looks up each view by id and casts it to the field's type, and unbind sets every one
 * of those fields back to null, once only.
 */
package com.garsalia.translator.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;
import com.garsalia.ui.view.WaveView;

public class RecordAct_ViewBinding implements Unbinder {
  private RecordAct target;

  /**
   * Each lookup throws if source has no view with that id or the view is not of the requested
   * type; the quoted field name goes into the error message.
   */
  public RecordAct_ViewBinding(RecordAct target, View source) {
    this.target = target;

    target.actMainDrawHeardImg = Utils.findRequiredViewAsType(source, R.id.act_main_draw_heard_img, "field 'actMainDrawHeardImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.actRecordImgTitleRight = Utils.findRequiredViewAsType(source, R.id.act_record_img_title_right, "field 'actRecordImgTitleRight'", ImageView.class);
    target.actRecordTvRedSize = Utils.findRequiredViewAsType(source, R.id.act_record_tv_red_size, "field 'actRecordTvRedSize'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.recordTvErrorNotify = Utils.findRequiredViewAsType(source, R.id.record_tv_error_notify, "field 'recordTvErrorNotify'", TextView.class);
    target.actRecordImgBg = Utils.findRequiredViewAsType(source, R.id.act_record_img_bg, "field 'actRecordImgBg'", ImageView.class);
    target.actRecordTvBg = Utils.findRequiredViewAsType(source, R.id.act_record_tv_bg, "field 'actRecordTvBg'", TextView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", WaveView.class);
    target.actRecordImgStart = Utils.findRequiredViewAsType(source, R.id.act_record_img_start, "field 'actRecordImgStart'", ImageView.class);
    target.actRecordTvZd = Utils.findRequiredViewAsType(source, R.id.act_record_tv_zd, "field 'actRecordTvZd'", TextView.class);
    target.titleTvTime = Utils.findRequiredViewAsType(source, R.id.title_tv_time, "field 'titleTvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordAct target = this.target;
    // A binding can be cleared only once: target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields match those set in the constructor one for one, so adding a binding means
    // adding it in both places.
    target.actMainDrawHeardImg = null;
    target.titleTv = null;
    target.actRecordImgTitleRight = null;
    target.actRecordTvRedSize = null;
    target.mainTitle1 = null;
    target.recordTvErrorNotify = null;
    target.actRecordImgBg = null;
    target.actRecordTvBg = null;
    target.waveView = null;
    target.actRecordImgStart = null;
    target.actRecordTvZd = null;
    target.titleTvTime = null;
  }
}
