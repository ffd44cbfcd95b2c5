/*
 * Binds the title text, message text and image of the setting-item layout into the holder's fields
 * by id, and releases them on unbind; a missing id or a wrong view type makes the constructor
 * throw.
 */
package com.garsalia.ui.button;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

public class SettingItemView$ViewHolder_ViewBinding implements Unbinder {
    private SettingItemView.ViewHolder target;

    public SettingItemView$ViewHolder_ViewBinding(SettingItemView.ViewHolder target, View source) {
        this.target = target;

        target.viewTvTitle = Utils.findRequiredViewAsType(source, R.id.view_tv_title, "field 'viewTvTitle'", TextView.class);
        target.viewTvMgs = Utils.findRequiredViewAsType(source, R.id.view_tv_mgs, "field 'viewTvMgs'", TextView.class);
        target.viewImg = Utils.findRequiredViewAsType(source, R.id.view_img, "field 'viewImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        SettingItemView.ViewHolder target = this.target;
        // A null target means unbind already ran, so a second call throws rather than repeating
        // the clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewTvTitle = null;
        target.viewTvMgs = null;
        target.viewImg = null;
    }
}
