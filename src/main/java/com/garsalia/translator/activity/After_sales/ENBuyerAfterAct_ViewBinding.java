/*
 * ButterKnife binding for ENBuyerAfterAct. The constructor looks up each annotated view in the
 * source view by id, casts it to the field's type and stores it on the activity. unbind clears
 * those fields again, so the activity stops holding the views.
 */
package com.garsalia.translator.activity.After_sales;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

public class ENBuyerAfterAct_ViewBinding implements Unbinder {
  private ENBuyerAfterAct target;

  public ENBuyerAfterAct_ViewBinding(ENBuyerAfterAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type. The quoted field name is used in that error message.
    target.actMainDrawHeardImg = Utils.findRequiredViewAsType(source, R.id.act_main_draw_heard_img, "field 'actMainDrawHeardImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actTwBuyerAfterImg = Utils.findRequiredViewAsType(source, R.id.act_tw_buyer_after_img, "field 'actTwBuyerAfterImg'", ImageView.class);
    target.actTwBuyerAfterTv1 = Utils.findRequiredViewAsType(source, R.id.act_tw_buyer_after_tv_1, "field 'actTwBuyerAfterTv1'", TextView.class);

  }

  @Override
  public void unbind() {
    ENBuyerAfterAct target = this.target;
    // Clearing target before the fields makes unbind a one-shot call: a second call sees null and
    // throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actMainDrawHeardImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actTwBuyerAfterImg = null;
    target.actTwBuyerAfterTv1 = null;

  }
}
