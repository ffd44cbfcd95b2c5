/*
 * Looks up DevAct's eight views by id and assigns them to its fields: three as SettingItemView and
 * the rest as TextView or ImageView. No click listeners are attached, so unbind only has to null
 * those eight fields.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.spark.R;
import com.dordeza.spark.view.SettingItemView;

public class DevAct_ViewBinding implements Unbinder {
  private DevAct target;

  @UiThread
  public DevAct_ViewBinding(DevAct target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class,
    // and the message names the field.
    target.actDevName = Utils.findRequiredViewAsType(source, R.id.act_dev_name, "field 'actDevName'", SettingItemView.class);
    target.actDevFirmware = Utils.findRequiredViewAsType(source, R.id.act_dev_firmware, "field 'actDevFirmware'", SettingItemView.class);
    target.actDevRes = Utils.findRequiredViewAsType(source, R.id.act_dev_res, "field 'actDevRes'", SettingItemView.class);
    target.actDevBtnBing = Utils.findRequiredViewAsType(source, R.id.act_dev_btn_bing, "field 'actDevBtnBing'", TextView.class);
    target.actDevBtnUnBing = Utils.findRequiredViewAsType(source, R.id.act_dev_btn_unBing, "field 'actDevBtnUnBing'", TextView.class);
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.actDevTvSn = Utils.findRequiredViewAsType(source, R.id.act_dev_tv_sn, "field 'actDevTvSn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat unbind hit the IllegalStateException above.
    this.target = null;

    target.actDevName = null;
    target.actDevFirmware = null;
    target.actDevRes = null;
    target.actDevBtnBing = null;
    target.actDevBtnUnBing = null;
    target.titleImg = null;
    target.titleTv = null;
    target.actDevTvSn = null;
  }
}
