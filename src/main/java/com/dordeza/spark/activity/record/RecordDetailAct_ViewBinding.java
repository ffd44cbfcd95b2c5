/*
 * Assigns each view field of the record detail activity from the inflated view by id and expected
 * class, then clears the same fields in unbind. No listeners are attached, so unbind only nulls
 * fields. Injected fields such as the controller and presenter are never touched here. The target
 * reference marks whether the binding is still live, so a second unbind throws.
 */
package com.dordeza.spark.activity.record;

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
import com.dordeza.spark.view.ImageTv;
import com.dordeza.spark.view.WaveDetailView;

public class RecordDetailAct_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which then treats null as already cleared.
   */
  private RecordDetailAct target;

  @UiThread
  public RecordDetailAct_ViewBinding(RecordDetailAct target, View view) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or the
    // view is not of the given class. A layout change therefore fails at bind time rather than
    // later.
    target.titleImg = Utils.findRequiredViewAsType(view, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(view, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(view, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.recordDetailImgtv1 = Utils.findRequiredViewAsType(view, R.id.record_detail_imgtv_1, "field 'recordDetailImgtv1'", ImageTv.class);
    target.recordDetailImgtv2 = Utils.findRequiredViewAsType(view, R.id.record_detail_imgtv_2, "field 'recordDetailImgtv2'", ImageTv.class);
    target.recordDetailImgtv3 = Utils.findRequiredViewAsType(view, R.id.record_detail_imgtv_3, "field 'recordDetailImgtv3'", ImageTv.class);
    target.recordDetailImgtv4 = Utils.findRequiredViewAsType(view, R.id.record_detail_imgtv_4, "field 'recordDetailImgtv4'", ImageTv.class);
    target.share = Utils.findRequiredViewAsType(view, R.id.share_right, "field 'share'", ImageView.class);
    target.recyclerViewBody = Utils.findRequiredViewAsType(view, R.id.act_record_detail_tv_detail, "field 'recyclerViewBody'", RecyclerView.class);
    target.waveView = Utils.findRequiredViewAsType(view, R.id.waveView, "field 'waveView'", WaveDetailView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordDetailAct target = this.target;
    // Guards against a repeated unbind. The exception reports the double call instead of silently
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling drops the activity's references to the views so they can be freed along with the
    // layout.
    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.recordDetailImgtv1 = null;
    target.recordDetailImgtv2 = null;
    target.recordDetailImgtv3 = null;
    target.recordDetailImgtv4 = null;
    target.share = null;
    target.recyclerViewBody = null;
    target.waveView = null;
  }
}
