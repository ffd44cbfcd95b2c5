/*
 * Declares the calls that the SpeechRecognizer client forwards to the recognition service:
 * listener registration, starting and stopping listening, engine and server settings, pushed
 * audio, and teardown. The client queues these calls until the service is bound. It then invokes
 * them directly on the object returned by Stub.asInterface, so a RemoteException is the only
 * failure it sees, and it logs it.
 */
package com.cm.speech.asr;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 识别服务（RecognitionService）提供给 SpeechRecognizer 的接口。服务只在本应用进程内绑定，
 * Stub 只提供本地调用（asInterface 返回同一对象），不做跨进程打包。
 */
public interface ISpeechRecognizerBinder extends IInterface {

    /**
     * SpeechRecognizer.setRecognitionListener registers its internal listener here, and
     * SpeechRecognizer.destroy unregisters it just before calling destroy.
     */
    void register(ISpeechRecognizerListener listener) throws RemoteException;

    void unregister(ISpeechRecognizerListener listener) throws RemoteException;

    void startListening(Intent recognizerIntent) throws RemoteException;

    void stopListening() throws RemoteException;

    void cancel() throws RemoteException;

    void pause(boolean immediately) throws RemoteException;

    void resume() throws RemoteException;

    void setEngineType(String engineType) throws RemoteException;

    void setQNetUrl(String url) throws RemoteException;

    void setServerUrl(String url) throws RemoteException;

    void setHost(String host) throws RemoteException;

    void setMT(String mt) throws RemoteException;

    void setProtocol(String protocol) throws RemoteException;

    boolean isQnetEnable(String host, int port) throws RemoteException;

    void enableLocation(boolean enabled) throws RemoteException;

    void setDisableListener(boolean disabled) throws RemoteException;

    /**
     * SpeechRecognizer.onReceiveData passes its src and tag arguments as audioSampleRate and
     * index.
     */
    void offerAudioData(int audioSampleRate, int index, byte[] data, int size) throws RemoteException;

    void setLanguage(int lang) throws RemoteException;

    void updateAwakenWord(String awakenStr) throws RemoteException;

    void setDecodeParam(String param) throws RemoteException;

    void destroy() throws RemoteException;

    void setServerPtc(String ptc) throws RemoteException;

    void setWakeupThresh(int wakeupId, float thresh) throws RemoteException;

    void setLogDir(String logDir) throws RemoteException;

    void setUseH2(boolean active) throws RemoteException;

    void setUserParams(String params) throws RemoteException;

    void setVad(boolean vad) throws RemoteException;

    abstract class Stub extends Binder implements ISpeechRecognizerBinder {
        private static final String DESCRIPTOR = "com.cm.speech.asr.ISpeechRecognizerBinder";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface find this same object
            // again.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISpeechRecognizerBinder asInterface(IBinder binder) {
            // queryLocalInterface returns null for a binder from another process, so asInterface
            // yields null there as well as for a null binder.
            return binder == null ? null : (ISpeechRecognizerBinder) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
