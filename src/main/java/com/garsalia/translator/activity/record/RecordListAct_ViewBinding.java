/*
 * Copies seven views of a RecordListAct from a given root view into the activity's fields, and
 * clears them again on unbind. The constructor finds each view by resource id with Butterknife's
 * Utils.findRequiredViewAsType. That call fails when the view is missing or has another type, and
 * it names the field in its error with the quoted text. unbind() nulls the same seven fields and
 * drops the stored target, so it can succeed only once per binding.
 */
package com.garsalia.translator.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnonix.lib_base.view.ui.RecyclerViewEmptySupport;
import com.garsalia.translator.R;

public class RecordListAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and null after unbind(); a null here is how a second unbind() is
   * detected.
   */
  private RecordListAct target;

  public RecordListAct_ViewBinding(RecordListAct target, View source) {
    this.target = target;

    target.actMainDrawHeardImg = Utils.findRequiredViewAsType(source, R.id.act_main_draw_heard_img, "field 'actMainDrawHeardImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actRecordListImgEmpty = Utils.findRequiredViewAsType(source, R.id.act_record_list_img_empty, "field 'actRecordListImgEmpty'", ImageView.class);
    target.actRecordListTvEmpty = Utils.findRequiredViewAsType(source, R.id.act_record_list_tv_empty, "field 'actRecordListTvEmpty'", TextView.class);
    target.actMainEmptyCl = Utils.findRequiredViewAsType(source, R.id.act_main_empty_cl, "field 'actMainEmptyCl'", ConstraintLayout.class);
    target.actRecordListRy = Utils.findRequiredViewAsType(source, R.id.act_recordList_ry, "field 'actRecordListRy'", RecyclerViewEmptySupport.class);
  }

  @Override
  public void unbind() {
    RecordListAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call fails at the check above.
    this.target = null;

    target.actMainDrawHeardImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actRecordListImgEmpty = null;
    target.actRecordListTvEmpty = null;
    target.actMainEmptyCl = null;
    target.actRecordListRy = null;
  }
}
