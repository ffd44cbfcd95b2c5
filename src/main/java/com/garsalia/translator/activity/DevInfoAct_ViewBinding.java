/*
 * Looks up the title image, title text, title bar and device info list of DevInfoAct by id, writes
 * them into its fields, and unbind sets them back to null. Each lookup is required, so an id
 * missing from the layout, or a view of another class, throws when the binding is built.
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

public class DevInfoAct_ViewBinding implements Unbinder {
    private DevInfoAct target;

    public DevInfoAct_ViewBinding(DevInfoAct target, View source) {
        this.target = target;

        target.actMainDrawHeardImg = Utils.findRequiredViewAsType(source, R.id.act_main_draw_heard_img, "field 'actMainDrawHeardImg'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.mainTitle1 = Utils.findRequiredViewAsType(source, R.id.main_title_1, "field 'mainTitle1'", ConstraintLayout.class);
        target.actDevInfoRy = Utils.findRequiredViewAsType(source, R.id.act_dev_info_ry, "field 'actDevInfoRy'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DevInfoAct target = this.target;
        // Only one unbind is allowed; a repeat finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actMainDrawHeardImg = null;
        target.titleTv = null;
        target.mainTitle1 = null;
        target.actDevInfoRy = null;
    }
}
