package com.dordeza.spark.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.logger.core.Logger2;
import com.dordeza.spark.MyApplication;
import com.dordeza.spark.event.Events;
import com.dordeza.spark.utils.storage.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.logMessage("用户按下了  home ");
        // Sets HOMEKEY and removes ISINTO before posting, so subscribers reading preferences
        // during the event see the updated values.
        PreferenceHelper.getInstance(MyApplication.appContext).putBoolean("HOMEKEY", true);
        PreferenceHelper.getInstance(MyApplication.appContext).remove("ISINTO");
        EventBus.getDefault().c(new Events.HomeKeyEvent(false));
    }
}
