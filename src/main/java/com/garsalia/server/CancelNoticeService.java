/*
 * Posts a foreground notification under id 1337, the same id BluetoothLeService uses before
 * Android O. About a second later, on a background thread, it leaves the foreground, cancels id
 * 1337 and stops itself, so the shared notification disappears.
 */
package com.garsalia.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.garsalia.translator.R;

/**
 * 清除前台service通知
 */
public class CancelNoticeService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int id = 1337;
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(getResources().getString(com.qq.mta.R.string.app_name))
                .setContentText(getResources().getString(com.qq.mta.R.string.app_name)).setSmallIcon(R.mipmap.logo);
        Notification notification = builder.build();
        //启动前台
        startForeground(id, notification);
        //启动一个线程
        new Thread(this::stopNoticeAfterDelay).start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on its own thread so that the one-second sleep does not block onStartCommand.
     */
    private void stopNoticeAfterDelay() {

        //1s之后
        SystemClock.sleep(1000);
        //执行关前台
        stopForeground(true);
        //管理此通知的管理器
        NotificationManager manager;
        //获取
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //取消通知
        manager.cancel(1337);
        //停自己
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
