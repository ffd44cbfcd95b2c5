/*
 * Finds the check screen's title views and its option rows inside a root view and writes each into
 * the matching CheckAct field; unbind later sets every one of those fields back to null. All
 * lookups happen in the constructor, so a layout that lacks a listed id, or holds a view of
 * another type under it, fails the whole binding instead of leaving a field null.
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
import com.dordeza.spark.view.SettingItemCheckView;
import com.dordeza.spark.view.SettingItemView;

public class CheckAct_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private CheckAct target;

  /**
   * Must run on the UI thread. Each lookup passes a field description that appears in the
   * exception when the id is missing or the view has the wrong type.
   */
  @UiThread
  public CheckAct_ViewBinding(CheckAct target, View source) {
    this.target = target;

    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.settingItemCheckViewTry = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_try, "field 'settingItemCheckViewTry'", SettingItemCheckView.class);
    target.settingItemCheckViewWifi = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_wifi, "field 'settingItemCheckViewWifi'", SettingItemCheckView.class);
    // Unlike its neighbours, this row is bound as a SwitchButton, so the layout must declare that
    // widget type under this id.
    target.settingBleScanCheckboxMusicsave = Utils.findRequiredViewAsType(source, R.id.setting_ble_scan_checkbox_musicsave, "field 'settingBleScanCheckboxMusicsave'", SwitchButton.class);
    target.settingCheckboxViewFast = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_fast, "field 'settingCheckboxViewFast'", SettingItemCheckView.class);
    target.setting_checkbox_view_playOnPhone = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_playOnPhone, "field 'setting_checkbox_view_playOnPhone'", SettingItemCheckView.class);
    target.settingItemCheckViewSouGou = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_sougou, "field 'settingItemCheckViewSouGou'", SettingItemCheckView.class);
    target.setting_checkbox_view_study = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_study, "field 'setting_checkbox_view_study'", SettingItemCheckView.class);
    // Bound as a plain SettingItemView rather than a SettingItemCheckView.
    target.settingCheckboxViewSpeedMode = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_SpeedMode, "field 'settingCheckboxViewSpeedMode'", SettingItemView.class);
    target.settingCheckboxViewasrtry = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_asrtry, "field 'settingCheckboxViewasrtry'", SettingItemCheckView.class);
  }

  /**
   * Per CallSuper, a subclass that overrides this must call through to it.
   */
  @Override
  @CallSuper
  public void unbind() {
    CheckAct target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding itself no longer
    // keeps the activity reachable.
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.settingItemCheckViewTry = null;
    target.settingItemCheckViewWifi = null;
    target.settingBleScanCheckboxMusicsave = null;
    target.settingCheckboxViewFast = null;
    target.setting_checkbox_view_playOnPhone = null;
    target.settingItemCheckViewSouGou = null;
    target.setting_checkbox_view_study = null;
    target.settingCheckboxViewSpeedMode = null;
    target.settingCheckboxViewasrtry = null;
  }
}
