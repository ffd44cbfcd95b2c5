/*
 * Binds LaboratoryAct's four view fields from a root view by id and type, and clears them in
 * unbind, following ButterKnife's Unbinder contract.
 */
package com.garsalia.translator.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

public class LaboratoryAct_ViewBinding implements Unbinder {
  private LaboratoryAct target;

  public LaboratoryAct_ViewBinding(LaboratoryAct target, View source) {
    this.target = target;

    // Each lookup is required; a missing id or wrong view type throws an exception naming the
    // field.
    target.actMainDrawHeardImg = Utils.findRequiredViewAsType(source, R.id.act_main_draw_heard_img, "field 'actMainDrawHeardImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actTimeRy = Utils.findRequiredViewAsType(source, R.id.act_time_ry, "field 'actTimeRy'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LaboratoryAct target = this.target;
    // unbind works once; the next call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actMainDrawHeardImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actTimeRy = null;
  }
}
