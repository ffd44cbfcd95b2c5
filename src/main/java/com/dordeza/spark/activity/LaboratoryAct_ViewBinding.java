/*
 * Generated ButterKnife binder for LaboratoryAct. The constructor looks up each annotated view by
 * id under the source view, checks its type and assigns it to the activity's field. unbind nulls
 * the same fields so the views can be released, and allows only one call.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.dordeza.spark.R;
import com.dordeza.spark.view.SettingItemCheckView;
import com.dordeza.spark.view.SettingItemView;

public class LaboratoryAct_ViewBinding implements Unbinder {
  private LaboratoryAct target;

  @UiThread
  public LaboratoryAct_ViewBinding(LaboratoryAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.settingViewChangeUrl = Utils.findRequiredViewAsType(source, R.id.setting_view_changeUrl, "field 'settingViewChangeUrl'", SettingItemView.class);
    target.settingCheckboxViewFast = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_fast, "field 'settingCheckboxViewFast'", SettingItemCheckView.class);
    target.settingCheckboxViewSpeedMode = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_SpeedMode, "field 'settingCheckboxViewSpeedMode'", SettingItemCheckView.class);
    target.settingItemCheckViewTry = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_try, "field 'settingItemCheckViewTry'", SettingItemCheckView.class);
    target.settingBleScanCheckboxMusicsave = Utils.findRequiredViewAsType(source, R.id.setting_ble_scan_checkbox_musicsave, "field 'settingBleScanCheckboxMusicsave'", SwitchButton.class);
    target.settingBleScanCheckbox1 = Utils.findRequiredViewAsType(source, R.id.setting_ble_scan_checkbox_1, "field 'settingBleScanCheckbox1'", SwitchButton.class);
    target.settingViewDefinition = Utils.findRequiredViewAsType(source, R.id.setting_view_definition, "field 'settingViewDefinition'", SettingItemView.class);
    target.actTimeScan = Utils.findRequiredViewAsType(source, R.id.act_time_scan, "field 'actTimeScan'", SettingItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LaboratoryAct target = this.target;
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a repeated unbind is detected by the
    // check above.
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.settingViewChangeUrl = null;
    target.settingCheckboxViewFast = null;
    target.settingCheckboxViewSpeedMode = null;
    target.settingItemCheckViewTry = null;
    target.settingBleScanCheckboxMusicsave = null;
    target.settingBleScanCheckbox1 = null;
    target.settingViewDefinition = null;
    target.actTimeScan = null;
  }
}
