/*
 * Binder interface of the recording service. A client registers with a key, reads audio, and
 * queries location and scan data. asInterface turns a binder back into this interface.
 */
package com.cm.speech.ashmem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 录音服务（AudioRecordService）的接口。Stub 只提供本进程内的本地调用，不做跨进程打包。
 */
public interface IAudioRecordBinder extends IInterface {

    /**
     * @param key            录音授权 key
     * @param recordLocation 是否同时连接声源定位服务
     */
    void register(byte[] key, boolean recordLocation) throws RemoteException;

    void unregister() throws RemoteException;

    int read(byte[] audioData, int offset, int sizeInBytes) throws RemoteException;

    int loc(byte[] byteArray) throws RemoteException;

    int sendScanDataInfo(int typeValue) throws RemoteException;

    abstract class Stub extends Binder implements IAudioRecordBinder {
        private static final String DESCRIPTOR = "com.cm.speech.ashmem.IAudioRecordBinder";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on the same binder
            // hands it back.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAudioRecordBinder asInterface(IBinder binder) {
            // queryLocalInterface returns null for a binder from another process, so callers get
            // null there, just as for a null binder.
            return binder == null ? null : (IAudioRecordBinder) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
