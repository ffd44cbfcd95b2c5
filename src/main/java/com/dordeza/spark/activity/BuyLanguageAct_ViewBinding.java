/*
 * Fills all ten BuyLanguageAct view fields from the inflated layout and sets them back to null on
 * unbind. Each lookup fails at once if its id is missing. The typed lookups also fail when the
 * view class differs from the field's declared type.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;

public class BuyLanguageAct_ViewBinding implements Unbinder {
  private BuyLanguageAct target;

  @UiThread
  public BuyLanguageAct_ViewBinding(BuyLanguageAct target, View source) {
    this.target = target;

    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actLanguageRy = Utils.findRequiredViewAsType(source, R.id.act_language_ry, "field 'actLanguageRy'", RecyclerView.class);
    target.actLanguageBtn = Utils.findRequiredViewAsType(source, R.id.act_language_btn, "field 'actLanguageBtn'", TextView.class);
    target.actLanguageNoImg = Utils.findRequiredViewAsType(source, R.id.act_language_no_img, "field 'actLanguageNoImg'", ImageView.class);
    // This field is declared as a plain View, so it uses the untyped lookup and accepts any view
    // class under that id.
    target.linearLayout = Utils.findRequiredView(source, R.id.act_language_view, "field 'linearLayout'");
    target.actLanguageNoTv = Utils.findRequiredViewAsType(source, R.id.act_language_no_tv, "field 'actLanguageNoTv'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.act_language_tv_price, "field 'price'", TextView.class);
    target.actLanguageNoBtn = Utils.findRequiredViewAsType(source, R.id.act_language_no_btn, "field 'actLanguageNoBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyLanguageAct target = this.target;
    // The guard makes a second unbind throw instead of quietly clearing fields on an activity that
    // was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so methods that change visibility or
    // text, such as showProduct, must not run afterwards.
    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actLanguageRy = null;
    target.actLanguageBtn = null;
    target.actLanguageNoImg = null;
    target.linearLayout = null;
    target.actLanguageNoTv = null;
    target.price = null;
    target.actLanguageNoBtn = null;
  }
}
