/*
 * Binds a TVLanView.ViewHolder to its two text views and their container, found in the source
 * view, and unbind() nulls all three. Calling unbind() twice throws because the first call clears
 * the target.
 */
package com.garsalia.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

public class TVLanView$ViewHolder_ViewBinding implements Unbinder {
  private TVLanView.ViewHolder target;

  public TVLanView$ViewHolder_ViewBinding(TVLanView.ViewHolder target, View source) {
    this.target = target;

    target.tv_1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv_1'", TextView.class);
    target.tv_2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv_2'", TextView.class);
    // Field ll is looked up by the id tv_cl, so the name and the id differ. The layout must keep
    // tv_cl as a ConstraintLayout.
    target.ll = Utils.findRequiredViewAsType(source, R.id.tv_cl, "field 'll'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    TVLanView.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_1 = null;
    target.tv_2 = null;
    target.ll = null;
  }
}
