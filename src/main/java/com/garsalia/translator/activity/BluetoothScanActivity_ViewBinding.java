/*
 * Finds the skip TextView and the fragment FrameLayout of BluetoothScanActivity by id, assigns
 * them to its fields, and nulls them again on unbind. A missing id or a view of another type makes
 * construction throw an exception that names the field.
 */
package com.garsalia.translator.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsalia.translator.R;

public class BluetoothScanActivity_ViewBinding implements Unbinder {
    private BluetoothScanActivity target;

    public BluetoothScanActivity_ViewBinding(BluetoothScanActivity target, View source) {
        this.target = target;

        target.actScanTvSkip = Utils.findRequiredViewAsType(source, R.id.act_scan_tv_skip, "field 'actScanTvSkip'", TextView.class);
        target.actScanFrame = Utils.findRequiredViewAsType(source, R.id.act_scan_frame, "field 'actScanFrame'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        BluetoothScanActivity target = this.target;
        // A second unbind is rejected with IllegalStateException because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actScanTvSkip = null;
        target.actScanFrame = null;
    }
}
