/*
 * Binds MyDevAct's single FrameLayout field by id, throwing if it is missing. unbind nulls that
 * field and throws when called a second time.
 */
package com.garsalia.translator.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

public class MyDevAct_ViewBinding implements Unbinder {
  private MyDevAct target;

  public MyDevAct_ViewBinding(MyDevAct target, View source) {
    this.target = target;

    target.actMyDevFl = Utils.findRequiredViewAsType(source, R.id.act_my_dev_fl, "field 'actMyDevFl'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MyDevAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actMyDevFl = null;
  }
}
