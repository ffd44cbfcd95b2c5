/*
 * Declares the single event callback the service uses to report to the client; SpeechRecognizer
 * implements it with a Stub that relays each event type and Bundle to the app's
 * RecognitionListener.onEvent.
 */
package com.cm.speech.asr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 识别服务回调给客户端的事件接口。服务声明为不导出，只在本应用进程内绑定，
 * 所以 Stub 只提供本地调用（asInterface 返回同一对象），不做跨进程打包。
 */
public interface ISpeechRecognizerListener extends IInterface {

    void onEvent(int eventType, Bundle params) throws RemoteException;

    abstract class Stub extends Binder implements ISpeechRecognizerListener {
        private static final String DESCRIPTOR = "com.cm.speech.asr.ISpeechRecognizerListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISpeechRecognizerListener asInterface(IBinder binder) {
            // Returns null for a null binder or for one whose descriptor was not attached in this
            // process.
            return binder == null ? null : (ISpeechRecognizerListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
