/*
 * Runs the binder side of a speech recognition service and leaves the actual recognition to a
 * subclass. Configuration calls from the bound client are written straight into static settings on
 * ASRContext, QnetSettings and AsrReq. Audio chunks go into the shared AudioQueue. Session calls
 * are routed to the abstract hooks together with one Callback per session. mCurrentCallback is set
 * by startListening and cleared only by cancel, and stop, pause and resume do nothing without it.
 * Events the subclass reports through Callback.onEvent are queued on mHandler and delivered in
 * order to the single registered listener.
 */
package com.cm.speech.asr;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.cm.speech.ASRContext;
import com.cm.speech.CallbackHolder;
import com.cm.speech.audio.AudioPacket;
import com.cm.speech.audio.AudioPacketSecondary;
import com.cm.speech.audio.AudioQueue;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.qnet.QnetSettings;

import java.net.InetAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class RecognitionService extends Service {

    private static final String TAG = "RecognitionService";

    /**
     * Message code used for every event posted by Callback.onEvent and handled by mHandler.
     */
    private static final int MSG_ON_EVENT = 1;

    /**
     * Static, so one scheduler thread is shared by all instances, and it outlives any single
     * service instance. Each thread it creates gets a numbered name.
     */
    private static ScheduledExecutorService hostResolveService = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        private AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "dns resolve#" + count.getAndIncrement());
        }
    });

    /**
     * Created in onCreate and handed out unchanged by every onBind call.
     */
    private RecognitionServiceBinder mBinder;

    /**
     * Set to true by the subclass's static initializer only when both native libraries load.
     */
    protected static boolean isLoadLibrary = false;

    final RemoteCallbackList<ISpeechRecognizerListener> mCallbacks
            = new RemoteCallbackList<ISpeechRecognizerListener>();

    /**
     * Only one listener is held: register replaces it, unregister clears it, and events arriving
     * while it is null are logged and dropped.
     */
    private ISpeechRecognizerListener mListener;

    /**
     * Contains the callback for current listening session
     */
    private Callback mCurrentCallback = null;

    /**
     * Singleton queue; offerAudioData and mG7AudioDataHelper both push into it.
     */
    private final AudioQueue mDataManager = AudioQueue.getInstance();

    /**
     * Packets handed to this holder go into the same AudioQueue as those passed to
     * offerAudioData.
     */
    private CallbackHolder mG7AudioDataHelper = new CallbackHolder(new CallbackHolder.Callback() {
        @Override
        public void sendAudioData(AudioPacket audioPacket) {
            mDataManager.push(audioPacket);
        }

    });
    /**
     * Per-instance guard so that repeated setHost calls schedule the lookup task only once.
     */
    private boolean isHostResolveInit = false;//dns 解析服务

    /**
     * The periodic lookup task scheduled by this instance, cancelled when the service is destroyed.
     */
    private ScheduledFuture<?> hostResolveFuture;

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that constructs
     * the service, the main thread. Listener callbacks therefore run one at a time on that thread,
     * whichever thread called Callback.onEvent.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CLog.d(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case MSG_ON_EVENT:
                    try {
                        if (mListener != null) {
                            // arg1 carries the event key and obj the optional Bundle.
                            mListener.onEvent(msg.arg1, (Bundle) msg.obj);
                        } else {
                            CLog.e(TAG, "mListener null!!!!!!!!!!!!!");
                        }
                    } catch (RemoteException e) {
                        // A RemoteException here, for example when the client process has died, is
                        // only printed, and the handler keeps processing later messages.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Schedules a task that first runs after 1 second and then every 300 seconds. Each run takes
     * the name part of ASRContext.host and rewrites the field as name|||address. For a host h that
     * resolves to address a, "h" becomes "h|||a". A later run splits this again and uses only h,
     * so the address is refreshed rather than appended.
     */
    private void hostRelove() {
        if (isHostResolveInit) { //防止重复开启
            CLog.d(TAG, "host resolve has been running");
            return;
        }
        isHostResolveInit = true;

            hostResolveFuture = hostResolveService.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    CLog.d(TAG, "query host ......every 5min");
                    //每隔五分钟解析一次ip
                    String[] hostarray = ASRContext.host.split("\\|\\|\\|");
                    try {
                        CLog.d(TAG, "hostarray0: " + hostarray[0]);
                        String hostip = InetAddress.getByName(hostarray[0]).getHostAddress();
                        ASRContext.setHost(hostarray[0] + "|||" + hostip);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1, 300, TimeUnit.SECONDS);
    }

    /**
     * Checks whether the caller has sufficient permissions
     **/
    private boolean checkPermissions(ISpeechRecognizerListener listener) {
        // Only RECORD_AUDIO is checked, for either the binder caller or this process.
        CLog.d(TAG, "checkPermissions");
        int permission = PackageManager.PERMISSION_GRANTED;
        if (checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != permission) {
            Log.e(TAG, "call for recognition service without RECORD_AUDIO permissions");
            return false;
        }

        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new RecognitionServiceBinder(this);
        CLog.e(TAG,"service onCreate!");
    }


    @Override
    public final IBinder onBind(Intent intent) {
        CLog.d(TAG, "onBind, intent=" + intent);
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        CLog.d(TAG, "onDestroy");
        mCurrentCallback = null;
        if (hostResolveFuture != null) {
            // Interrupts and stops only this instance's periodic lookup. The static scheduler
            // thread keeps existing.
            hostResolveFuture.cancel(true);
        }
        super.onDestroy();
    }

   /**
    * Drops every event still queued for the listener. resume and event key 10005 use it to discard
    * stale events.
    */
   public void clearMessages(){
        CLog.d(TAG,"clearMessages-------->");
        mHandler.removeCallbacksAndMessages(null);
   }

    /**
     * Called only when startListening finds no active session. The Callback passed here is the
     * same one later given to onStopListening and onCancel.
     */
    protected abstract void onStartListening(Intent recognizerIntent, Callback listener);

    protected abstract void onCancel(Callback listener);

    protected abstract void onStopListening(Callback listener);

    /**
     * Binder of the recognition service
     */
    private final class RecognitionServiceBinder extends ISpeechRecognizerBinder.Stub {
        private RecognitionService mInternalService;

        public RecognitionServiceBinder(RecognitionService service) {
            mInternalService = service;
        }

        @Override
        public void register(ISpeechRecognizerListener listener) throws RemoteException {
            // A null listener is ignored, so the previous listener stays registered.
            if (listener != null) {
                mListener = listener;
            }
        }

        @Override
        public void unregister(ISpeechRecognizerListener listener) throws RemoteException {
            // Clears the listener whatever argument is passed.
            mListener = null;
        }

        @Override
        public void startListening(Intent recognizerIntent) throws RemoteException {
            // A second startListening during an active session is ignored.
            if (mCurrentCallback == null) {
                mCurrentCallback = new Callback();
                mInternalService.onStartListening(recognizerIntent, mCurrentCallback);
            }
        }

        @Override
        public void stopListening() throws RemoteException {
            if (mCurrentCallback != null) {
                // Unlike cancel, this leaves mCurrentCallback set, so a new startListening has no
                // effect until cancel runs.
                mInternalService.onStopListening(mCurrentCallback);
            } else {
                CLog.e(TAG, "stopListening called with no preceding startListening - ignoring");
            }
        }

        @Override
        public void cancel() throws RemoteException {
            if (mCurrentCallback != null) {
                mInternalService.onCancel(mCurrentCallback);
                // Clearing the session here lets the next startListening create a new Callback.
                mCurrentCallback = null;

            } else {
                CLog.e(TAG, "cancel called with no preceding startListening - ignoring");
            }
            // Cancelling leaves the shared host-lookup executor running.
        }

        @Override
        public void pause(boolean immediately) throws RemoteException {
            if (mCurrentCallback != null) {
                AsrReq.disableVad(immediately);
            } else {
                CLog.e(TAG, "pause called with no preceding startListening - ignoring");
            }
        }

        @Override
        public void resume() throws RemoteException {
            if (mCurrentCallback != null) {
                AsrReq.enableVad();
                // Removes events queued before the pause, so the listener does not receive them
                // after resuming.
                RecognitionService.this.clearMessages();//重新开始清空消息队列
            } else {
                CLog.e(TAG, "resume called with no preceding startListening - ignoring");
            }
        }

        @Override
        public void setEngineType(String engineType) throws RemoteException {
             // Enum.valueOf throws IllegalArgumentException for an unknown name and
             // NullPointerException for null, and either exception propagates back to the binder
             // caller.
             ASRContext.engineType = ASRContext.EngineType.valueOf(ASRContext.EngineType.class,engineType);
             CLog.d(TAG,"setEngineType: "+ASRContext.engineType.toString());
        }

        @Override
        public void setQNetUrl(String url) throws RemoteException {
                CLog.d(TAG, "setQnetUrl: " + url);
                ASRContext.setQnetUrl(url);
        }

        @Override
        public void setServerUrl(String url) throws RemoteException {
                CLog.i(TAG, "setServerUrl: " + url);
                ASRContext.setServerUrl(url);
        }

        @Override
        public void setHost(String host) throws RemoteException {
                CLog.d(TAG, "setHost() host = " + host);
                // Null or empty hosts are ignored. A non-empty host also starts the periodic
                // lookup, at most once per instance.
                if (!TextUtils.isEmpty(host)) {
                    ASRContext.setHost(host);
                    hostRelove();
                }
        }

        @Override
        public void setMT(String mt) throws RemoteException {
                CLog.d(TAG, "setMT() mt = " + mt);
                if (!TextUtils.isEmpty(mt)) {
                    ASRContext.setQnetMt(mt);
                }
        }

        @Override
        public void setProtocol(String protocol) throws RemoteException {
            if (!TextUtils.isEmpty(protocol)) {
                ASRContext.setQnetProtocol(protocol);
            }
        }

        @Override
        public boolean isQnetEnable(String host, int port) throws RemoteException {
            // Returns true for any host and port.
            boolean qnetEnable = true;
            CLog.i(TAG, "isQnetEnable unsupport and return true!");
            return qnetEnable;
        }

        @Override
        public void enableLocation(boolean enabled) throws RemoteException {
            CLog.d(TAG, "enableLocation: " + enabled);
            ASRContext.setEnabled(enabled);
        }

        @Override
        public void setDisableListener(boolean disabled) throws RemoteException {
            CLog.d(TAG, "setDisableListener: " + disabled);
            ASRContext.setDebugMode(disabled);
        }


        @Override
        public void offerAudioData(int audioSampleRate, int index, byte[] data, int size) throws RemoteException {
            CLog.d(TAG,"service接收到数据：index为"+index);
            // Sample-rate code 2 selects AudioPacketSecondary. Any other value produces a plain
            // AudioPacket.
            if (audioSampleRate == 2) {
                mDataManager.push(new AudioPacketSecondary(index, data, size));
            } else {
                mDataManager.push(new AudioPacket(index, data, size));
            }
        }

        @Override
        public void setLanguage(int lang) throws RemoteException {
            ASRContext.setLanguage(lang);
        }

        @Override
        public void updateAwakenWord(String awakenStr) throws RemoteException {
        }

        @Override
        public void setDecodeParam(String param) throws RemoteException {
            ASRContext.setDecoderParams(param);
        }

        @Override
        public void destroy() throws RemoteException {
        }

        @Override
        public void setServerPtc(String ptc) throws RemoteException {
            ASRContext.setServerPtc(ptc);
        }

        @Override
        public void setWakeupThresh(int wakeupId, float thresh) throws RemoteException{
        }

        @Override
        public void setLogDir(String logDir) {
            CLog.setLogDir(logDir);
        }

        @Override
        public void setUseH2(boolean active) {
            CLog.i(TAG, "setUseH2:" + active);
            QnetSettings.enabled = active;
        }

        @Override
        public void setUserParams(String params) throws RemoteException {
            ASRContext.setUserSemantics(params);
        }

        @Override
        public void setVad(boolean vad) throws RemoteException {
            CLog.i(TAG, "setVad:" + vad);
            // Writes a static field, so the setting applies to every later request, not only the
            // current session.
            AsrReq.openVad = vad;
        }

    }


    public class Callback {

        private Callback() {
        }

        public void onEvent(int key, Bundle data) {
            CLog.d(TAG, "onEvent: " + key);
            // The pending queue is cleared before posting, so events already queued and not yet
            // delivered are dropped and this one is delivered next.
            if (key == 10005) {
                clearMessages();
            }
            // The key goes into both arg1 and arg2. The handler reads only arg1.
            Message.obtain(mHandler, MSG_ON_EVENT, key, key, data).sendToTarget();
        }

    }

}
