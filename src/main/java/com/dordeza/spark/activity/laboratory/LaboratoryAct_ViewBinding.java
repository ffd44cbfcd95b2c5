package com.dordeza.spark.activity.laboratory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;
import com.dordeza.spark.view.SettingItemView;

public class LaboratoryAct_ViewBinding implements Unbinder {
  private LaboratoryAct target;

  @UiThread
  public LaboratoryAct_ViewBinding(LaboratoryAct target, View source) {
    this.target = target;

    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.settingViewChangeUrl = Utils.findRequiredViewAsType(source, R.id.setting_view_changeUrl, "field 'settingViewChangeUrl'", SettingItemView.class);
    target.settingViewDefinition = Utils.findRequiredViewAsType(source, R.id.setting_view_definition, "field 'settingViewDefinition'", SettingItemView.class);
    target.settingViewBleScanSetting = Utils.findRequiredViewAsType(source, R.id.setting_view_ble_scan_setting, "field 'settingViewBleScanSetting'", SettingItemView.class);
    target.settingViewSpoken = Utils.findRequiredViewAsType(source, R.id.setting_view_spoken, "field 'settingViewSpoken'", SettingItemView.class);
    target.localGPS = Utils.findRequiredViewAsType(source, R.id.setting_view_local, "field 'localGPS'", SettingItemView.class);
    target.checkAct = Utils.findRequiredViewAsType(source, R.id.setting_view_check, "field 'checkAct'", SettingItemView.class);
    target.setting_advertising = Utils.findRequiredViewAsType(source, R.id.setting_view_advertising, "field 'setting_advertising'", SettingItemView.class);
    target.settingItemView_language = Utils.findRequiredViewAsType(source, R.id.setting_view_language, "field 'settingItemView_language'", SettingItemView.class);
    target.ping = Utils.findRequiredViewAsType(source, R.id.setting_view_ping, "field 'ping'", SettingItemView.class);
    target.record = Utils.findRequiredViewAsType(source, R.id.setting_view_record, "field 'record'", SettingItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LaboratoryAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.settingViewChangeUrl = null;
    target.settingViewDefinition = null;
    target.settingViewBleScanSetting = null;
    target.settingViewSpoken = null;
    target.localGPS = null;
    target.checkAct = null;
    target.setting_advertising = null;
    target.settingItemView_language = null;
    target.ping = null;
    target.record = null;
  }
}
