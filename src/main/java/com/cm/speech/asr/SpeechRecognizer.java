/*
 * Client handle for the recognition service. Every public call becomes a Command. call() either
 * runs it at once on the bound binder or appends it to mPending, and onServiceConnected drains
 * that queue under the same lock, so calls made before and during binding keep their order. Events
 * come back through mInternalListener, which the service receives via register, and go to
 * whichever RecognitionListener is current.
 */
package com.cm.speech.asr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.speech.RecognitionListener;

import com.cm.speech.ashmem.log.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别服务的客户端：绑定 RecognitionService，把调用转给服务的 binder，把服务的事件转给
 * RecognitionListener.onEvent。绑定完成前的调用按顺序缓存，连上后依次执行。
 */
public class SpeechRecognizer {
    private static final String TAG = "SpeechRecognizer";

    private final Context mContext;
    private ISpeechRecognizerBinder mService;
    private RecognitionListener mListener;
    /**
     * Also serves as the lock that guards mService together with the queue.
     */
    private final List<Command> mPending = new ArrayList<>();

    private final ISpeechRecognizerListener.Stub mInternalListener = new ISpeechRecognizerListener.Stub() {
        @Override
        public void onEvent(int eventType, Bundle params) {
            // Read once into a local so that a concurrent destroy() setting mListener to null
            // cannot cause a NullPointerException between the check and the call.
            RecognitionListener listener = mListener;
            if (listener != null) {
                listener.onEvent(eventType, params);
            }
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CLog.d(TAG, "onServiceConnected " + name);
            // Holding the lock while assigning mService and draining the queue keeps any call()
            // from slipping in ahead of queued commands.
            synchronized (mPending) {
                mService = ISpeechRecognizerBinder.Stub.asInterface(service);
                for (Command command : mPending) {
                    run(command);
                }
                mPending.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CLog.d(TAG, "onServiceDisconnected " + name);
            // Cleared without the lock; later calls queue again until a new connection arrives.
            mService = null;
        }
    };

    private interface Command {
        void execute(ISpeechRecognizerBinder service) throws RemoteException;
    }

    private SpeechRecognizer(Context context) {
        // Binding through the application context keeps the connection independent of the caller's
        // own lifecycle.
        mContext = context.getApplicationContext();
    }

    /**
     * @param serviceComponent 识别服务组件，本应用内未导出的 SpeechRecognitionService
     */
    public static SpeechRecognizer createSpeechRecognizer(Context context, ComponentName serviceComponent) {
        SpeechRecognizer recognizer = new SpeechRecognizer(context);
        Intent intent = new Intent().setComponent(serviceComponent);
        // A failed bind is only logged; the object is still returned and its calls keep queueing.
        if (!recognizer.mContext.bindService(intent, recognizer.mConnection, Context.BIND_AUTO_CREATE)) {
            CLog.e(TAG, "bind recognition service failed: " + serviceComponent);
        }
        return recognizer;
    }

    private void call(Command command) {
        synchronized (mPending) {
            if (mService == null) {
                mPending.add(command);
            } else {
                run(command);
            }
        }
    }

    private void run(Command command) {
        try {
            // A RemoteException is logged and dropped, so the caller never learns that the command
            // failed.
            command.execute(mService);
        } catch (RemoteException e) {
            CLog.e(TAG, e);
        }
    }

    public void setRecognitionListener(RecognitionListener listener) {
        mListener = listener;
        // Registration goes through the queue, so the service learns of the listener only after
        // binding.
        call(service -> service.register(mInternalListener));
    }

    public void startListening(Intent recognizerIntent) {
        call(service -> service.startListening(recognizerIntent));
    }

    public void setEngineType(String engineType) {
        call(service -> service.setEngineType(engineType));
    }

    public void onReceiveData(int src, int tag, byte[] data, int dataLen) {
        call(service -> service.offerAudioData(src, tag, data, dataLen));
    }

    public void setProtocol(String protocol) {
        call(service -> service.setProtocol(protocol));
    }

    public void setMT(String mt) {
        call(service -> service.setMT(mt));
    }

    public void setUserParams(String params) {
        call(service -> service.setUserParams(params));
    }

    public void setServerUrl(String url) {
        call(service -> service.setServerUrl(url));
    }

    public void setUseH2(boolean use) {
        call(service -> service.setUseH2(use));
    }

    public void setLanguage(int lang) {
        call(service -> service.setLanguage(lang));
    }

    public void setDecodeParam(String param) {
        call(service -> service.setDecodeParam(param));
    }

    public void cancel() {
        call(ISpeechRecognizerBinder::cancel);
    }

    /**
     * 注销回调并解绑服务，之后的事件不再转发
     */
    public void destroy() {
        call(service -> {
            service.unregister(mInternalListener);
            service.destroy();
        });
        // Cleared right away so that events arriving before the service processes unregister are
        // no longer relayed.
        mListener = null;
        mContext.unbindService(mConnection);
        synchronized (mPending) {
            mService = null;
        }
    }
}
