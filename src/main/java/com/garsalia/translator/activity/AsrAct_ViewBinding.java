/*
 * Binds the language screen's views in Butter Knife style. The constructor looks up each view
 * under source and writes it straight into the activity's package-visible fields. unbind later
 * clears those same fields. The constructor must run after the layout that holds these ids has
 * been inflated into source. unbind may be called only once.
 */
package com.garsalia.translator.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

/**
 * Looks up the five required views of the language screen, and unbind nulls them so the activity
 * no longer holds them.
 */
public class AsrAct_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity's fields; it is null once unbind has run.
   */
  private AsrAct target;

  @UiThread
  public AsrAct_ViewBinding(AsrAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or holds another view type. The quoted
    // string names the field in that error, so a bad layout fails here at construction rather than
    // later.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actLanguageTv = Utils.findRequiredViewAsType(source, R.id.act_language_tv, "field 'actLanguageTv'", TextView.class);
    target.actLanRy = Utils.findRequiredViewAsType(source, R.id.act_lan_ry, "field 'actLanRy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AsrAct target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actLanguageTv = null;
    // After unbind, the activity must not touch these fields until a new binding fills them again.
    target.actLanRy = null;
  }
}
