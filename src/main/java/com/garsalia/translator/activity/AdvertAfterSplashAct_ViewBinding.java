/*
 * Binds only the skip progress bar, because the activity looks up the advert image itself in
 * initView. A second unbind throws, because the first one clears the target reference.
 */
package com.garsalia.translator.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;
import com.garsalia.ui.progress.SkipProgressBar;

public class AdvertAfterSplashAct_ViewBinding implements Unbinder {
  private AdvertAfterSplashAct target;

  @UiThread
  public AdvertAfterSplashAct_ViewBinding(AdvertAfterSplashAct target, View source) {
    this.target = target;

    target.devUpdateProgressbar = Utils.findRequiredViewAsType(source, R.id.dev_update_progressbar, "field 'devUpdateProgressbar'", SkipProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertAfterSplashAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.devUpdateProgressbar = null;
  }
}
