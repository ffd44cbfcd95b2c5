/*
 * Binds MainAct's eight view fields to views found in a source view, and clears them again. The
 * constructor assigns each field by id and type, and unbind sets all eight back to null. Each
 * lookup throws if its view is missing or has a different class, so the layout must contain every
 * id.
 */
package com.garsalia.translator.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnonix.lib_base.view.ui.RecyclerViewEmptySupport;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.garsalia.translator.R;

public class MainAct_ViewBinding implements Unbinder {
  private MainAct target;

  public MainAct_ViewBinding(MainAct target, View source) {
    this.target = target;

    target.actMainToolbar = Utils.findRequiredViewAsType(source, R.id.act_main_toolbar, "field 'actMainToolbar'", FrameLayout.class);
    // The drawer, refresh layout and RecyclerViewEmptySupport are cast to their library classes,
    // so the layout must use those exact types.
    target.actMainDraw = Utils.findRequiredViewAsType(source, R.id.act_main_draw, "field 'actMainDraw'", DrawerLayout.class);
    target.actMainPtr = Utils.findRequiredViewAsType(source, R.id.act_main_ptr, "field 'actMainPtr'", SmartRefreshLayout.class);
    target.actMainRedTitleTv = Utils.findRequiredViewAsType(source, R.id.act_main_red_title_tv, "field 'actMainRedTitleTv'", TextView.class);
    target.actMainRedTitleLl = Utils.findRequiredViewAsType(source, R.id.act_main_red_title_ll, "field 'actMainRedTitleLl'", LinearLayout.class);
    // Field names differ from ids here: ryMain takes act_main_ry, and frameLayoutBottom below
    // takes act_main_bottom.
    target.ryMain = Utils.findRequiredViewAsType(source, R.id.act_main_ry, "field 'ryMain'", RecyclerViewEmptySupport.class);
    target.actMainEmptyCl = Utils.findRequiredViewAsType(source, R.id.act_main_empty_cl, "field 'actMainEmptyCl'", ConstraintLayout.class);
    target.frameLayoutBottom = Utils.findRequiredViewAsType(source, R.id.act_main_bottom, "field 'frameLayoutBottom'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainAct target = this.target;
    // Target is cleared first, so a repeated unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actMainToolbar = null;
    target.actMainDraw = null;
    target.actMainPtr = null;
    target.actMainRedTitleTv = null;
    target.actMainRedTitleLl = null;
    target.ryMain = null;
    target.actMainEmptyCl = null;
    target.frameLayoutBottom = null;
  }
}
