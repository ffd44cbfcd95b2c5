/*
 * Reads the "firm" and "res" string extras of the DevUpdateAct intent, the same keys
 * MyDevConnectFragment.onApkReady fills; each is null when absent.
 */
package com.garsalia.translator.network;

import com.garsalia.translator.activity.DevUpdateAct;

public class DevUpdateExtras {
    public String getFirmPath(DevUpdateAct activity) {
        return activity.getIntent().getStringExtra("firm");
    }

    public String getResPath(DevUpdateAct activity) {
        return activity.getIntent().getStringExtra("res");
    }
}
