/*
 * Binds an UpdateView.ViewHolder to its progress bar and result image, found by id in the source
 * view, and unbind() nulls both fields. A second unbind() throws because the first call clears the
 * target reference.
 */
package com.garsalia.ui.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

public class UpdateView$ViewHolder_ViewBinding implements Unbinder {
  private UpdateView.ViewHolder target;

  public UpdateView$ViewHolder_ViewBinding(UpdateView.ViewHolder target, View source) {
    this.target = target;

    // The view with this id must be a RoundProgressBar, or the typed lookup fails with an error
    // naming devUpdateProgressbar.
    target.devUpdateProgressbar = Utils.findRequiredViewAsType(source, R.id.view_dev_update_progressbar, "field 'devUpdateProgressbar'", RoundProgressBar.class);
    target.devUpdateImg = Utils.findRequiredViewAsType(source, R.id.dev_update_img, "field 'devUpdateImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    UpdateView.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.devUpdateProgressbar = null;
    target.devUpdateImg = null;
  }
}
