/*
 * Binds BleScanSettingAct's five annotated view fields in ButterKnife's binder form: the
 * constructor fills them from the given root view, and unbind clears them again. Each lookup is
 * required, so a missing id or a view of the wrong type fails when binding happens rather than
 * when the field is first used.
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

import com.kyleduo.switchbutton.SwitchButton;
import com.dordeza.spark.R;
import com.dordeza.spark.view.SettingItemView;

public class BleScanSettingAct_ViewBinding implements Unbinder {
  private BleScanSettingAct target;

  @UiThread
  public BleScanSettingAct_ViewBinding(BleScanSettingAct target, View source) {
    this.target = target;

    target.settingBleScanCheckbox1 = Utils.findRequiredViewAsType(source, R.id.setting_ble_scan_checkbox_1, "field 'settingBleScanCheckbox1'", SwitchButton.class);
    target.actTimeScan = Utils.findRequiredViewAsType(source, R.id.act_time_scan, "field 'actTimeScan'", SettingItemView.class);
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleScanSettingAct target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call throws instead
    // of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingBleScanCheckbox1 = null;
    target.actTimeScan = null;
    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
  }
}
