/*
 * Handles every broadcast routed here the same way, without checking the action. It sets the
 * HOMEKEY preference to true, removes ISINTO, and then posts HomeKeyEvent(false) on the default
 * EventBus.
 */
package com.dordeza.spark.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnonix.lib_base.log.Logger;
import com.dordeza.spark.event.Events;
import com.garsalia.commond.PrefsManager;

import org.greenrobot.eventbus.EventBus;

public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("用户按下了  home ");
        PrefsManager.getInstance().getPrefs().putBoolean("HOMEKEY", true);
        PrefsManager.getInstance().getPrefs().remove("ISINTO");
        EventBus.getDefault().post(new Events.HomeKeyEvent(false));
    }
}
