/*
 * Connects BleInstructionsAct to its layout by finding the title image, title text, connect button
 * and instruction list by id in the source view and assigning them to the activity's fields.
 * unbind reverses this by nulling the same four fields. Every lookup is required: if an id is
 * missing or the view has another class, construction throws an exception that names the field.
 */
package com.garsalia.translator.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

public class BleInstructionsAct_ViewBinding implements Unbinder {
    private BleInstructionsAct target;

    public BleInstructionsAct_ViewBinding(BleInstructionsAct target, View source) {
        this.target = target;

        target.titleImg = Utils.findRequiredViewAsType(source, R.id.act_main_draw_heard_img, "field 'titleImg'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.actConnectTv = Utils.findRequiredViewAsType(source, R.id.act_connect_tv, "field 'actConnectTv'", TextView.class);
        target.actBleInstructionRy = Utils.findRequiredViewAsType(source, R.id.act_ble_instruction_ry, "field 'actBleInstructionRy'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BleInstructionsAct target = this.target;
        // unbind may run only once; a second call finds target already null and throws instead of
        // clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference to the activity is dropped before its fields are cleared, so this binding
        // no longer holds the activity.
        this.target = null;

        target.titleImg = null;
        target.titleTv = null;
        target.actConnectTv = null;
        target.actBleInstructionRy = null;
    }
}
