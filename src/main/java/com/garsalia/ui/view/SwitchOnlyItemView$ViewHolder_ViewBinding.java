/*
 * Binds and releases a SwitchOnlyItemView.ViewHolder. The constructor finds five child views by id
 * in the source view and assigns them to the holder, and unbind() sets the same five fields back
 * to null. It mirrors the SwitchItemView binding except that there is no message text view. A
 * second unbind() throws because the first call clears the target reference.
 */
package com.garsalia.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsalia.translator.R;

public class SwitchOnlyItemView$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind() has run.
   */
  private SwitchOnlyItemView.ViewHolder target;

  public SwitchOnlyItemView$ViewHolder_ViewBinding(SwitchOnlyItemView.ViewHolder target,
      View source) {
    this.target = target;

    target.viewSwitchViewTop = Utils.findRequiredView(source, R.id.view_switch_view_top, "field 'viewSwitchViewTop'");
    // Typed lookups check the found view against the requested class. The quoted string names the
    // field in the error raised when a view is missing or has the wrong type.
    target.viewSwitchTvTitle = Utils.findRequiredViewAsType(source, R.id.view_switch_tv_title, "field 'viewSwitchTvTitle'", TextView.class);
    target.viewSwitchButton = Utils.findRequiredViewAsType(source, R.id.view_switch_button, "field 'viewSwitchButton'", SwitchButton.class);
    target.viewSwitchViewBottom = Utils.findRequiredView(source, R.id.view_switch_view_bottom, "field 'viewSwitchViewBottom'");
    target.viewSettingLl = Utils.findRequiredViewAsType(source, R.id.view_setting_ll, "field 'viewSettingLl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SwitchOnlyItemView.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewSwitchViewTop = null;
    target.viewSwitchTvTitle = null;
    target.viewSwitchButton = null;
    target.viewSwitchViewBottom = null;
    target.viewSettingLl = null;
  }
}
