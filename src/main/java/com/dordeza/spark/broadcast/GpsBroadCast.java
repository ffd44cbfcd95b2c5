/*
 * Relays each received broadcast to EventBus subscribers as a GPS change event carrying the
 * current location.
 */
package com.dordeza.spark.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordeza.spark.event.EventType;
import com.dordeza.spark.utils.location.LocationUtils;

import org.greenrobot.eventbus.EventBus;

public class GpsBroadCast extends BroadcastReceiver {
    /**
     * The intent's action is never checked, so registration alone decides what triggers a post.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Notify subscribers about the GPS change
        EventBus.getDefault().post(new EventType.GpsChange(LocationUtils.getLocation()));
    }
}
