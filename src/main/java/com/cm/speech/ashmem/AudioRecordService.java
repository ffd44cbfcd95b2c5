/*
 * Runs an Android service that gives bound clients one binder for reading recorded audio and for
 * querying a location and scan endpoint. A client binds, then calls register on the binder.
 * Register creates an AudioRecordMemory, and when the key is non-empty and recordLocation is true
 * it also opens a SocketLocationEntity and sends it the one-shot info. After that, read, loc and
 * sendScanDataInfo forward to those two objects, and loc and scan block on their Futures.
 * Unregister, which also runs on unbind, closes both objects and sets them to null, so later calls
 * return -1.
 */
package com.cm.speech.ashmem;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.ashmem.log.RuntimeUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * <p>
 *     录音服务，对外提供 binder 接口
 * </p>
 */
public class AudioRecordService extends Service {
    private static final String TAG = "AudioRecordService";

    private static final int EXTRA_FRAME_NUM = 5;
    private static final int FRAME_NUM = 1;
    private static final int ONE_FRAME_TIME = 8;
    private static final int ONE_SHOT_HOLDING = 6;
    private static final int SOCKET_READ_TIMEOUT = 6;

    /**
     * Created lazily by stopAudioService and reused for every later stopService call.
     */
    static Intent audioIntent;
    /**
     * Set by doRegister, used by doRead and cleared by doUnregister; it is null before register
     * and after unregister.
     */
    AudioRecordMemory memory;
    /**
     * Stays null unless register was given a non-empty key and recordLocation, and doLoc and
     * doSendScanDataInfo return -1 while it is null.
     */
    SocketLocationEntity locationEntity;

    private AudioRecordBinder binder;

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, and onBind then moves it to the
     * foreground.
     */
    public static void bind(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, AudioRecordService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        CLog.e(TAG, "bind service!");
    }

    public static void unbind(Context context, ServiceConnection connection) {
        context.unbindService(connection);
        CLog.e(TAG, "unbind service!");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance, so every bound client gets this same binder and
        // shares its memory and socket state.
        binder = new AudioRecordBinder();
        RuntimeUtil.setAppContext(this);
        RuntimeUtil.initProcessInfo();
        CLog.e(TAG, "service onCreate!");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Runs on every bind, and because the notification id is fixed, repeated binds reuse one
        // notification.
        startForeground();
        CLog.e(TAG, "service onBind!");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The call goes through the interface, whose method declares RemoteException, so it must
        // be caught even though the call stays local.
        try {
            ((IAudioRecordBinder) binder).unregister();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        CLog.e(TAG, "service onUnbind!");
        return super.onUnbind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        try {
            ((IAudioRecordBinder) binder).unregister();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        CLog.e(TAG, "service unbindService!");
        stopForeground(true);
    }

    private void startForeground() {
        Notification notification;
        // Notification.Builder.build() needs API 16, which is what greater than
        // ICE_CREAM_SANDWICH_MR1 means; older versions fall back to an empty Notification.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            notification = new Notification.Builder(this)
                    .setContentTitle("Example Robot Assistant")
                    .setContentText(TAG)
                    .setOngoing(true)
                    .build();
        } else {
            notification = new Notification();
        }
        startForeground(0x1111, notification);
    }

    private void doRegister(byte[] key, boolean recordLocation) {
        try {
            CLog.d(TAG, "license.size = " + key.length + " loc = " + recordLocation);
            // The memory is created before the key is checked, so it exists and can be read even
            // when the key is rejected.
            memory = new AudioRecordMemory(16000, true);
            if (key == null || key.length == 0) {
                CLog.e(TAG, "Audio Licence Failure!");
                return;
            }
            // Without location recording only the memory is set up, so loc and scan calls return
            // -1.
            if (!recordLocation) return;

            locationEntity = new SocketLocationEntity();
            locationEntity.connect(key);
            // Sends the 8 bytes from getOneShotInfo.
            locationEntity.writeOneShotFrameNum(getOneShotInfo(), 48);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doUnregister() {
        if (memory != null) {
            memory.close();
            memory = null;
        }
        if (locationEntity != null) {
            locationEntity.close();
            locationEntity = null;
        }
    }

    /**
     * Any exception is turned into -1, including the one caused by calling read before register or
     * after unregister while memory is null.
     */
    private int doRead(byte[] audioData, int offset, int sizeInBytes) {
        try {
            return memory.read(audioData, offset, sizeInBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Blocks the calling binder thread until the Future finishes. A null Future, a null result,
     * interruption or a failed task all give -1.
     */
    public int doLoc(byte[] byteArray) {
        if (locationEntity == null) return -1;
        Future<Integer> future;
        if ((future = locationEntity.writeTimeInfo(byteArray)) != null) {
            try {
                final Integer integer = future.get();
                CLog.e(TAG, "location=" + integer);
                if (integer == null) return -1;
                return integer;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return -1;
            } catch (ExecutionException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Starting the service as well as binding it keeps it running after clients unbind, together
     * with START_STICKY.
     */
    public static void startAudioService(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, AudioRecordService.class);
        context.startService(intent);
    }

    public static void stopAudioService(Context context) {
        if (context == null) return;
        if (AudioRecordService.audioIntent == null) AudioRecordService.audioIntent = new Intent(context, AudioRecordService.class);
        context.stopService(AudioRecordService.audioIntent);
    }

    /**
     * For example, value 6 with LITTLE_ENDIAN gives {6, 0, 0, 0}.
     */
    private byte[] intToByteArray(int value, ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(order);
        buffer.putInt(value);
        return buffer.array();
    }

    /**
     * Works like doLoc, but first encodes typeValue as four little-endian bytes, so 2 becomes {2,
     * 0, 0, 0}.
     */
    private int doSendScanDataInfo(int typeValue) {
        if (locationEntity == null) return -1;
        byte[] typeByteArray = intToByteArray(typeValue, ByteOrder.LITTLE_ENDIAN);
        CLog.e(TAG, "type = " + typeValue);
        Future<Integer> future = locationEntity.writeScanInfo(typeByteArray);
        if (future != null) {
            try {
                final Integer i = future.get();
                if (i == null) return -1;
                CLog.e(TAG, "scan = " + i);
                return i;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return -1;
            } catch (ExecutionException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Bytes 0 to 3 hold ONE_SHOT_HOLDING and bytes 4 to 7 hold FRAME_NUM, which gives {6, 0, 0, 0,
     * 1, 0, 0, 0}.
     */
    private byte[] getOneShotInfo() {
        byte[] holdingByteArray = intToByteArray(ONE_SHOT_HOLDING, ByteOrder.LITTLE_ENDIAN);
        byte[] frameNumbyteArray = intToByteArray(FRAME_NUM, ByteOrder.LITTLE_ENDIAN);
        byte[] byteArray = new byte[holdingByteArray.length + frameNumbyteArray.length];
        System.arraycopy(holdingByteArray, 0, byteArray, 0, holdingByteArray.length);
        System.arraycopy(frameNumbyteArray, 0, byteArray, holdingByteArray.length, frameNumbyteArray.length);
        return byteArray;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is ignored.
        return START_STICKY;
    }

    /**
     * Each method forwards to the matching do method of the outer service, so all state lives in
     * the service fields.
     */
    private final class AudioRecordBinder extends IAudioRecordBinder.Stub {
        private final String TAG = "AudioRecordBinder";

        @Override
        public void register(byte[] key, boolean recordLocation) {
            CLog.d(TAG, "register()");
            doRegister(key, recordLocation);
        }

        @Override
        public void unregister() {
            doUnregister();
        }

        @Override
        public int read(byte[] audioData, int offset, int sizeInBytes) {
            return doRead(audioData, offset, sizeInBytes);
        }

        @Override
        public int loc(byte[] byteArray) {
            return doLoc(byteArray);
        }

        @Override
        public int sendScanDataInfo(int typeValue) {
            return doSendScanDataInfo(typeValue);
        }
    }

}
