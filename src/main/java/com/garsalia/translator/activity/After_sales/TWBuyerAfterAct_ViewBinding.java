package com.garsalia.translator.activity.After_sales;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

/**
 * Fills the activity's view fields from source. Each lookup throws if its id is absent or the
 * view's type differs, so layout ids and field types must stay in step.
 */
public class TWBuyerAfterAct_ViewBinding implements Unbinder {
  private TWBuyerAfterAct target;

  public TWBuyerAfterAct_ViewBinding(TWBuyerAfterAct target, View source) {
    this.target = target;

    target.actMainDrawHeardImg = Utils.findRequiredViewAsType(source, R.id.act_main_draw_heard_img, "field 'actMainDrawHeardImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actTwBuyerAfterImg = Utils.findRequiredViewAsType(source, R.id.act_tw_buyer_after_img, "field 'actTwBuyerAfterImg'", ImageView.class);
    target.actTwBuyerAfterTv = Utils.findRequiredViewAsType(source, R.id.act_tw_buyer_after_tv, "field 'actTwBuyerAfterTv'", TextView.class);
    target.actTwBuyerAfterLl = Utils.findRequiredViewAsType(source, R.id.act_tw_buyer_after_ll, "field 'actTwBuyerAfterLl'", LinearLayout.class);
    // The field is a plain View, so only its presence is checked, not its type.
    target.actTwBuyerAfterView = Utils.findRequiredView(source, R.id.act_tw_buyer_after_view, "field 'actTwBuyerAfterView'");
    target.actTwBuyerAfterTvDay = Utils.findRequiredViewAsType(source, R.id.act_tw_buyer_after_tv_day, "field 'actTwBuyerAfterTvDay'", TextView.class);
    target.actTwBuyerAfterBtnCall = Utils.findRequiredViewAsType(source, R.id.act_tw_buyer_after_btn_call, "field 'actTwBuyerAfterBtnCall'", Button.class);

  }

  @Override
  public void unbind() {
    TWBuyerAfterAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw above. The nulls below release the
    // activity's hold on its views.
    this.target = null;

    target.actMainDrawHeardImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actTwBuyerAfterImg = null;
    target.actTwBuyerAfterTv = null;
    target.actTwBuyerAfterLl = null;
    target.actTwBuyerAfterView = null;
    target.actTwBuyerAfterTvDay = null;
    target.actTwBuyerAfterBtnCall = null;

  }
}
