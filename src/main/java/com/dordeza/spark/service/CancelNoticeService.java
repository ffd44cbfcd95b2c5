/*
 * Runs briefly as a foreground service. Each start posts notification 1337 through
 * startForeground, then a background thread waits one second, drops the foreground state, cancels
 * that notification and stops the service. Binding is refused, since onBind returns null.
 */
package com.dordeza.spark.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.dordeza.spark.R;

public class CancelNoticeService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("Sample Device").setContentText("Ready to work...")
                .setSmallIcon(R.mipmap.logo_icon);
        startForeground(1337, builder.build());

        new Thread(() -> {
            //休眠一秒种，把自己销毁掉
            SystemClock.sleep(1 * 1000);
            stopForeground(true);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses the same id that startForeground posted, so both ids must change together.
            notificationManager.cancel(1337);
            stopSelf();
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
