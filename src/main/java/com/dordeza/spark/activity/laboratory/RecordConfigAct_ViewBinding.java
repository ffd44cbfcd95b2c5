/*
 * Connects RecordConfigAct's fields to views in source: the constructor finds each of the eight
 * views by id and stores it in the matching activity field, and unbind releases them. The quoted
 * field name passed with each lookup is only used in the error raised when a view is missing or
 * has the wrong class.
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

import com.dordeza.spark.R;
import com.dordeza.spark.view.SettingItemCheckView;
import com.dordeza.spark.view.SettingItemView;

public class RecordConfigAct_ViewBinding implements Unbinder {
  private RecordConfigAct target;

  @UiThread
  public RecordConfigAct_ViewBinding(RecordConfigAct target, View source) {
    this.target = target;

    // Lookups run in this order and stop at the first missing or mismatched view, leaving later
    // fields unset.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.record = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_record, "field 'record'", SettingItemCheckView.class);
    target.recordUI = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_record_ui, "field 'recordUI'", SettingItemCheckView.class);
    target.notify = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_notify, "field 'notify'", SettingItemCheckView.class);
    target.nosice = Utils.findRequiredViewAsType(source, R.id.setting_checkbox_view_noise, "field 'nosice'", SettingItemCheckView.class);
    // record_max_time is bound as a plain SettingItemView, unlike the four switch items above it.
    target.settingItemViewMaxTime = Utils.findRequiredViewAsType(source, R.id.record_max_time, "field 'settingItemViewMaxTime'", SettingItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordConfigAct target = this.target;
    // Calling unbind twice throws; target is cleared before the fields, so after the first call
    // this binding holds no reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the bound views.
    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.record = null;
    target.recordUI = null;
    target.notify = null;
    target.nosice = null;
    target.settingItemViewMaxTime = null;
  }
}
