/*
 * Connects the settings screen's views to a SettingAct. The constructor finds each view by id in
 * the source hierarchy, casts it to the field's type and stores it on the target, and gives six of
 * them click listeners that call the activity's onViewClicked. It also keeps its own references to
 * those six clickable views, so that unbind can null the target's fields and then detach every
 * listener. unbind works once; the cleared target makes a second call throw.
 */
package com.dordeza.spark.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordeza.spark.R;
import com.dordeza.spark.view.SettingItemView;
import com.dordeza.spark.view.VolumeView;

public class SettingAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already gone.
   */
  private SettingAct target;

  /**
   * The clickable views are held here as well as on the target, because unbind nulls the target's
   * fields before it removes the listeners and needs its own references to reach them; the exit
   * button is held only here.
   */
  private View settingViewTvView;

  private View settingViewTimeView;

  private View settingViewDefinitionView;

  private View settingSaveServiceView;

  private View setBleScanView;

  private View exitButtonView;

  @UiThread
  public SettingAct_ViewBinding(final SettingAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error naming this field and method when the id is missing from
    // the source; castView does the same when the view is not a SettingItemView.
    view = Utils.findRequiredView(source, R.id.setting_view_tv, "field 'settingViewTv' and method 'onViewClicked'");
    target.settingViewTv = Utils.castView(view, R.id.setting_view_tv, "field 'settingViewTv'", SettingItemView.class);
    settingViewTvView = view;
    // The debouncing listener suppresses rapid repeat clicks, and onViewClicked receives the
    // tapped view so the activity can tell the items apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_view_time, "field 'settingViewTime' and method 'onViewClicked'");
    target.settingViewTime = Utils.castView(view, R.id.setting_view_time, "field 'settingViewTime'", SettingItemView.class);
    settingViewTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_view_definition, "field 'settingViewDefinition' and method 'onViewClicked'");
    target.settingViewDefinition = Utils.castView(view, R.id.setting_view_definition, "field 'settingViewDefinition'", SettingItemView.class);
    settingViewDefinitionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are found and cast in one call and are not kept here, since
    // unbind has no listener to remove from them.
    target.settingViewVolume = Utils.findRequiredViewAsType(source, R.id.setting_view_volume, "field 'settingViewVolume'", VolumeView.class);
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.settingViewWifi = Utils.findRequiredViewAsType(source, R.id.setting_view_wifi, "field 'settingViewWifi'", SettingItemView.class);
    target.settingViewLight = Utils.findRequiredViewAsType(source, R.id.setting_view_light, "field 'settingViewLight'", SettingItemView.class);
    view = Utils.findRequiredView(source, R.id.setting_save_service, "field 'settingSaveService' and method 'onViewClicked'");
    target.settingSaveService = Utils.castView(view, R.id.setting_save_service, "field 'settingSaveService'", LinearLayout.class);
    settingSaveServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.settingSaveTv = Utils.findRequiredViewAsType(source, R.id.setting_save_tv, "field 'settingSaveTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_ble_scan, "field 'setBleScan' and method 'onViewClicked'");
    target.setBleScan = Utils.castView(view, R.id.setting_ble_scan, "field 'setBleScan'", LinearLayout.class);
    setBleScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.saveBleTv = Utils.findRequiredViewAsType(source, R.id.setting_ble_scan_tv, "field 'saveBleTv'", TextView.class);
    // The exit button has no field on the activity, so only its listener is bound, and it calls
    // the no-argument onViewClicked rather than the one that takes the view.
    view = Utils.findRequiredView(source, R.id.act_setting_btn_exit, "method 'onViewClicked'");
    exitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAct target = this.target;
    // A second unbind finds target null and throws instead of clearing the activity's fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingViewTv = null;
    target.settingViewTime = null;
    target.settingViewDefinition = null;
    target.settingViewVolume = null;
    target.titleImg = null;
    target.titleTv = null;
    target.settingViewWifi = null;
    target.settingViewLight = null;
    target.settingSaveService = null;
    target.settingSaveTv = null;
    target.setBleScan = null;
    target.saveBleTv = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable; each view reference is then cleared too.
    settingViewTvView.setOnClickListener(null);
    settingViewTvView = null;
    settingViewTimeView.setOnClickListener(null);
    settingViewTimeView = null;
    settingViewDefinitionView.setOnClickListener(null);
    settingViewDefinitionView = null;
    settingSaveServiceView.setOnClickListener(null);
    settingSaveServiceView = null;
    setBleScanView.setOnClickListener(null);
    setBleScanView = null;
    exitButtonView.setOnClickListener(null);
    exitButtonView = null;
  }
}
