/*
 * Connects SettingAct's annotated view fields to the views of an inflated layout, and releases
 * them again. The constructor finds each id inside source and assigns the view straight into the
 * activity's package-visible fields. findRequiredViewAsType throws when an id is missing or the
 * view has another type, so a layout change that drops or retypes one of these views breaks
 * construction. unbind clears the same fields and may run only once.
 */
package com.garsalia.translator.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;
import com.garsalia.ui.button.SettingItemView;
import com.garsalia.ui.view.RangeMusicView;
import com.garsalia.ui.view.RangeTextView;
import com.garsalia.ui.view.SwitchItemView;
import com.garsalia.ui.view.SwitchOnlyItemView;

public class SettingAct_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private SettingAct target;

  public SettingAct_ViewBinding(SettingAct target, View source) {
    this.target = target;

    target.actMainDrawHeardImg = Utils.findRequiredViewAsType(source, R.id.act_main_draw_heard_img, "field 'actMainDrawHeardImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.loginCl = Utils.findRequiredViewAsType(source, R.id.login_cl, "field 'loginCl'", ConstraintLayout.class);
    target.actSettingRangmusicMusic = Utils.findRequiredViewAsType(source, R.id.act_setting_rangmusic_music, "field 'actSettingRangmusicMusic'", RangeMusicView.class);
    target.actSettingRangmusicTextSize = Utils.findRequiredViewAsType(source, R.id.act_setting_rangmusic_text_size, "field 'actSettingRangmusicTextSize'", RangeTextView.class);
    target.actSettingSleep = Utils.findRequiredViewAsType(source, R.id.act_setting_sleep, "field 'actSettingSleep'", SettingItemView.class);
    target.actSettingClear = Utils.findRequiredViewAsType(source, R.id.act_setting_clear, "field 'actSettingClear'", SettingItemView.class);
    target.actSettingItemLite = Utils.findRequiredViewAsType(source, R.id.act_setting_item_lite, "field 'actSettingItemLite'", SwitchOnlyItemView.class);
    target.actSettingItemRecord = Utils.findRequiredViewAsType(source, R.id.act_setting_item_record, "field 'actSettingItemRecord'", SwitchItemView.class);
    target.actDevBtnExit = Utils.findRequiredViewAsType(source, R.id.act_dev_btn_exit, "field 'actDevBtnExit'", TextView.class);
    target.settingItemViewLanguage = Utils.findRequiredViewAsType(source, R.id.act_setting_language_setting, "field 'settingItemViewLanguage'", SettingItemView.class);
    // viewSetting is declared as a plain View, so no type check or cast is needed, only the
    // required lookup.
    target.viewSetting = Utils.findRequiredView(source, R.id.view_language_setting, "field 'viewSetting'");
  }

  @Override
  public void unbind() {
    SettingAct target = this.target;
    // A second unbind throws instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call is caught by the check above.
    this.target = null;

    target.actMainDrawHeardImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.loginCl = null;
    target.actSettingRangmusicMusic = null;
    target.actSettingRangmusicTextSize = null;
    target.actSettingSleep = null;
    target.actSettingClear = null;
    target.actSettingItemLite = null;
    target.actSettingItemRecord = null;
    target.actDevBtnExit = null;
    target.settingItemViewLanguage = null;
    target.viewSetting = null;
  }
}
