/*
 * Fills DevUpdateAct's five view fields from a root view by id and type, and clears them again in
 * unbind, following ButterKnife's Unbinder contract.
 */
package com.garsalia.translator.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;
import com.garsalia.ui.view.UpdateView;

public class DevUpdateAct_ViewBinding implements Unbinder {
  private DevUpdateAct target;

  public DevUpdateAct_ViewBinding(DevUpdateAct target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field when the id is missing
    // or the view has another type.
    target.devUpdateTvTitle = Utils.findRequiredViewAsType(source, R.id.dev_update_tv_title, "field 'devUpdateTvTitle'", TextView.class);
    target.devUpdateTvMsg = Utils.findRequiredViewAsType(source, R.id.dev_update_tv_msg, "field 'devUpdateTvMsg'", TextView.class);
    target.devUpdateProgressbar = Utils.findRequiredViewAsType(source, R.id.dev_update_progressbar, "field 'devUpdateProgressbar'", UpdateView.class);
    target.devUpdateBtn = Utils.findRequiredViewAsType(source, R.id.dev_update_btn, "field 'devUpdateBtn'", Button.class);
    target.devUpdateTvCancel = Utils.findRequiredViewAsType(source, R.id.dev_update_tv_cancel, "field 'devUpdateTvCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    DevUpdateAct target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.devUpdateTvTitle = null;
    target.devUpdateTvMsg = null;
    target.devUpdateProgressbar = null;
    target.devUpdateBtn = null;
    target.devUpdateTvCancel = null;
  }
}
