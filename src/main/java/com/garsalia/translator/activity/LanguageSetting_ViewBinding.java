/*
 * Binds LanguageSetting's four @BindView fields to views found in a source view, and clears them
 * again. The constructor looks up each id and assigns it, and unbind sets every field back to
 * null.
 */
package com.garsalia.translator.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

public class LanguageSetting_ViewBinding implements Unbinder {
  private LanguageSetting target;

  public LanguageSetting_ViewBinding(LanguageSetting target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the message
    // names the field.
    target.actMainDrawHeardImg = Utils.findRequiredViewAsType(source, R.id.act_main_draw_heard_img, "field 'actMainDrawHeardImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
    target.actLanguageSettingRy = Utils.findRequiredViewAsType(source, R.id.act_language_setting_ry, "field 'actLanguageSettingRy'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LanguageSetting target = this.target;
    // Target is nulled below, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actMainDrawHeardImg = null;
    target.titleTv = null;
    target.mainTitle1 = null;
    target.actLanguageSettingRy = null;
  }
}
