/*
 * Wires a SwitchItemView.ViewHolder to its inflated layout and later releases it. The constructor
 * looks up each child view by resource id inside the given source view and stores it in the
 * holder's fields. unbind() then sets those same fields back to null. unbind() works only once:
 * the first call clears the target reference, so a second call throws.
 */
package com.garsalia.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsalia.translator.R;

public class SwitchItemView$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is set in the constructor and reset to null by unbind(), which is how
   * a repeated unbind is detected.
   */
  private SwitchItemView.ViewHolder target;

  public SwitchItemView$ViewHolder_ViewBinding(SwitchItemView.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing from source.
    // The AsType variants also fail if the found view is not of the given class.
    target.viewSwitchViewTop = Utils.findRequiredView(source, R.id.view_switch_view_top, "field 'viewSwitchViewTop'");
    target.viewSwitchTvTitle = Utils.findRequiredViewAsType(source, R.id.view_switch_tv_title, "field 'viewSwitchTvTitle'", TextView.class);
    target.viewSwitchTvMsg = Utils.findRequiredViewAsType(source, R.id.view_switch_tv_msg, "field 'viewSwitchTvMsg'", TextView.class);
    target.viewSwitchButton = Utils.findRequiredViewAsType(source, R.id.view_switch_button, "field 'viewSwitchButton'", SwitchButton.class);
    target.viewSwitchViewBottom = Utils.findRequiredView(source, R.id.view_switch_view_bottom, "field 'viewSwitchViewBottom'");
    target.viewSettingLl = Utils.findRequiredViewAsType(source, R.id.view_setting_ll, "field 'viewSettingLl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SwitchItemView.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so the guard above trips on any later
    // call.
    this.target = null;

    target.viewSwitchViewTop = null;
    target.viewSwitchTvTitle = null;
    target.viewSwitchTvMsg = null;
    target.viewSwitchButton = null;
    target.viewSwitchViewBottom = null;
    target.viewSettingLl = null;
  }
}
