/*
 * Assigns HelpAct's five view fields from a root view by id and expected type, and nulls them in
 * unbind, in the form ButterKnife's Unbinder expects.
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

public class HelpAct_ViewBinding implements Unbinder {
  private HelpAct target;

  public HelpAct_ViewBinding(HelpAct target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails here with an
    // exception that names the field.
    target.actMainDrawHeardImg = Utils.findRequiredViewAsType(source, R.id.act_main_draw_heard_img, "field 'actMainDrawHeardImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actHelpRy = Utils.findRequiredViewAsType(source, R.id.act_help_ry, "field 'actHelpRy'", RecyclerView.class);
    target.loginCl = Utils.findRequiredViewAsType(source, R.id.login_cl, "field 'loginCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    HelpAct target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actMainDrawHeardImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actHelpRy = null;
    target.loginCl = null;
  }
}
