/*
 * Implements the recognition hooks by running each listening session as a ReqTask on a single
 * background thread. The class loads two native libraries when it is first loaded, and onCreate
 * builds the Console and UserArgsHelper and refuses to run if the service is exported. Starting a
 * session cancels all earlier tasks, moves the client id and secret from the intent into
 * QnetSettings, and submits a new task keyed by its Callback. The task obtains a request from the
 * Console, then repeatedly polls it for string-keyed notices and turns each into a numeric event
 * sent through the Callback. Stopping lets the request finish, while cancelling sets a flag that
 * ends the polling loop.
 */
package com.cm.speech.asr;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.AndroidRuntimeException;

import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.ashmem.log.RuntimeUtil;
import com.cm.speech.qnet.QnetSettings;
import com.cm.speech.http.Result;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class SpeechRecognitionService extends RecognitionService {

    private final static String TAG = "SpeechRecognitionService";
    private static final String SDK_VERSION = "2.1.0.2";
    public static final String SDK_NAME = "cm_speech_asr";

    static Method method;
    static Field field;
    private Console mConsole;
    /**
     * Maps each session's Callback to its task. onStopListening reads it, onCancel empties it, and
     * entries cancelled by onStartListening stay until then.
     */
    private HashMap<Callback, ReqTask> mReqTasks = new HashMap<Callback, ReqTask>();
    // 自定义用户参数服务
    private UserArgsHelper mUserArgsHelper;

    /**
     * Tasks run one at a time, so a submitted task starts only after the previous run() returns,
     * which happens only once that task is cancelled.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        final AtomicInteger atomicInteger = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "request-task#" + atomicInteger.getAndIncrement());
        }
    });

    static {
        // If either library fails to load, the error is logged and isLoadLibrary stays false.
        try {
            System.loadLibrary("gojni");
            System.loadLibrary("cmTalkAndroid");
            isLoadLibrary = true;
        } catch (UnsatisfiedLinkError e) {
            CLog.u("exception", e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CLog.e(TAG, "sdk_version=" + SDK_VERSION + " git hash:");
        RuntimeUtil.setAppContext(getApplicationContext());//初始化context

        if (mConsole != null) {
            // Guards against initialising the same instance twice.
            throw new AndroidRuntimeException("asr service has been initialed");
        }
        mConsole = new Console(this.getApplicationContext());
        mUserArgsHelper = new UserArgsHelper(this);
        try {
            PackageManager pm = getPackageManager();
            ComponentName cn = new ComponentName(getPackageName(), getClass().getName());
            ServiceInfo info = pm.getServiceInfo(cn, PackageManager.GET_META_DATA);
            // An exported service makes onCreate throw, so the service cannot start until the
            // manifest marks it not exported.
            if (info.exported) {
                throw new AndroidRuntimeException(getClass().getName()
                        + ", please set 'android:exported' to false in AndroidManifest.xml");
            }
        } catch (PackageManager.NameNotFoundException e) {
            CLog.u("exception", e.getMessage());
        }
        CLog.i(TAG, "service create," + "--git hash--: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The superclass result is ignored and the same START_STICKY is returned.
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    protected void onStartListening(final Intent recognizerIntent, final Callback listener) {
        initListener(listener);

        // Cancelling every earlier task ends its polling loop, which frees the single executor
        // thread for the new task.
        for (ReqTask reqTask : mReqTasks.values()) {
            if (reqTask != null) {
                reqTask.cancel();
            }
        }
        //查询是有有key
        QnetSettings.clientSecret = recognizerIntent.getStringExtra("asrClientSecret");
        recognizerIntent.removeExtra("asrClientSecret");
        //查询是有clientId
        QnetSettings.clientId = recognizerIntent.getStringExtra("asrClientId");

        recognizerIntent.removeExtra("asrClientId");
        //开始
        ReqTask reqTask = new ReqTask(recognizerIntent, listener);
        executorService.submit(reqTask);

        mReqTasks.put(listener, reqTask);
        CLog.d(TAG, String.format("onStartListening"));
    }

    @Override
    protected void onCancel(final Callback listener) {
        // Cancels every task, not only the one belonging to the given Callback.
        for (ReqTask reqTask : mReqTasks.values()) {
            if (reqTask != null) {
                reqTask.cancel();
            }
        }
        mReqTasks.clear();

        CLog.d(TAG, String.format("onCancel"));
    }

    @Override
    public void onDestroy() {
        CLog.d(TAG, "onDestroy: ");
        for (ReqTask reqTask : mReqTasks.values()) {
            if (reqTask != null) {
                reqTask.cancel();
            }
        }
        mReqTasks.clear();
        mReqTasks = null;
        field = null;
        method = null;
        CLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    public static String getVersion() {
        return SDK_VERSION;
    }

    @Override
    protected void onStopListening(final Callback listener) {
        // Only the given session's task is stopped, so its request can still deliver final
        // results.
        final ReqTask reqTask = mReqTasks.get(listener);
        if (reqTask != null) {
            reqTask.stop();
        }
        CLog.d(TAG, String.format("onStopListening"));
    }

    private void startForeground() {
    }

    void initListener(final Callback listener) {
    }

    class ReqTask implements Runnable {

        private Intent intent;
        private Callback listener;
        private volatile IReq req;
        private volatile boolean canceled;
        private String cmd;

        ReqTask(Intent intent, Callback l) {
            this.intent = intent;
            this.listener = l;
        }

        /**
         * If askReq has not returned yet, req is null and this call has no effect.
         */
        void stop() {
            //让asr req不在接收数据，结束录音，并等待服务返回结果
            if (req != null) {
                req.cancel(false);
            }
        }

        /**
         * The flag is set first, so a run() still waiting in askReq cancels the new request as
         * soon as it gets it.
         */
        void cancel() {
            //callback不在回调，并且关闭录音
            canceled = true;
            if (req != null) {
                req.cancel(true);
            }
        }

        boolean isCanceled() {
            return canceled;
        }


        /**
         * Exceptions are logged instead of thrown so that the polling loop keeps running.
         */
        private void writeEvent(final int key, final Bundle data) {
            try {
                listener.onEvent(key, data);
                CLog.d(TAG, "service.event!" + key);
            } catch (Exception e) {
                CLog.u("exception", e.getMessage());
                CLog.w(TAG, "" + e);
            }
        }

        @Override
        public void run() {
            String initParam = null;
            try {
                // On a parse failure, initParam stays null and askReq receives an empty string
                // instead.
                initParam = mUserArgsHelper.parseArgs(intent);
                CLog.i(TAG, "asr init args:" + initParam);
            } catch (Exception e) {
                CLog.u("exception", e.getMessage());
            }
            // The boolean extra wakeup_mode selects the wakeup command; a missing intent or a
            // false value selects asr.
            if (this.intent != null && this.intent.getBooleanExtra("wakeup_mode", false)) {
               this.cmd = "wakeup";
            } else {
               this.cmd = "asr";
            }
            try {
                req = mConsole.askReq(cmd, initParam == null ? "" : initParam);
                if (canceled) {
                    req.cancel(true);
                }
            } catch (Exception e) {
                CLog.u("exception", e.getMessage());
                // A failed askReq is reported unless the task was cancelled, and the task then
                // ends without polling.
                error(e, cmd, canceled);
                return;
            }
            while (true) {
                // The cancel flag is the loop's only exit, and it is checked once per notice.
                if (canceled) {
                    return;
                }
                try {
                    Info info = req.notice();
                    if(info!=null){
                        handleInfo(info);
                    }
                } catch (Throwable e) {
                    // Any Throwable from polling or from handleInfo is reported through error, and
                    // the loop then continues.
                    CLog.u("exception", e.getMessage());
                    try {
                        error(e, cmd, canceled);
                    } catch (Exception e1) {
                        CLog.u("exception", e1.getMessage());
                    }
                }
            }
        }

        /**
         * Translates each notice key into a numeric event for the listener; keys not listed here
         * are ignored. For speech.data and result.partial, a non-Bundle value is dropped, while
         * for asr.finish a non-Bundle value is passed to error instead.
         */
        private void handleInfo(Info info) {
            final String key = info.getKey();
            final Object value = info.getValue();
            CLog.d(TAG, "service.key!" + key);
            if ("asr.ready".equals(key)) {
                //asr 请求req已申请ok。
                writeEvent(10009, null);
            } else if ("asr.speech.begin".equals(key)) {
                if (value != null && value instanceof Bundle) {
                    writeEvent(10010, (Bundle)value);
                } else {
                    writeEvent(10010, null);
                }
            } else if ("asr.audio".equals(key)) {
                // These casts are unchecked. A value of another type throws ClassCastException,
                // which run() catches and reports through error.
                byte[] audioByte = (byte[]) info.getValue();
                Bundle data = new Bundle();
                data.putByteArray("audio", audioByte);
                writeEvent(10013, data);
            } else if ("asr.volume".equals(key)) {
                Bundle data = new Bundle();
                // Unboxing throws NullPointerException if the value is null, and that is also
                // caught in run().
                data.putFloat("volume", (Float) info.getValue());
                writeEvent(10012, data);
            } else if ("asr.speech.end".equals(key)) {
                if (value != null && value instanceof Bundle) {
                    writeEvent(10011, (Bundle)value);
                } else {
                    writeEvent(10011, null);
                }
            } else if ("asr.speech.data".equals(key)) {
                if (value != null && value instanceof Bundle) {
                    writeEvent(10026, (Bundle)value);
                }
            } else if ("asr.result.partial".equals(key)) {
                if (value != null && value instanceof Bundle) {
                    writeEvent(10015, (Bundle)value);
                }
            } else if ("asr.finish".equals(key)) {
                if (value != null && value instanceof Bundle) {
                    writeEvent(10014, (Bundle) value);
                } else {
                    error(value, cmd, canceled);
                }
            } else if ("exit".equals(key)) {
                // A null value casts to a null Bundle without error.
                writeEvent(10017, (Bundle) value);
            } else if ("network.disconnect".equals(key)) {
                // 网络抖动、网络中断
                writeEvent(10019, null);

            } else if ("wakeup.result.first.level".equals(key)) {
                // 第一阶段唤醒成功
                writeEvent(10024, null);

            } else if ("wakeup.result".equals(key)) {
                if (value != null && value instanceof Bundle) {
                    // Event 10005 makes Callback.onEvent clear the events still waiting for
                    // delivery before it posts this one.
                    writeEvent(10005, (Bundle)value);
                } else {
                    writeEvent(10005, null);
                }
            } else if ("speech.timeout".equals(key)) {
                //检测第一个字超时
                writeEvent(10020, null);

            } else if ("silence.end".equals(key)) {
                writeEvent(10018,(Bundle)value);

            } else if ("wakeup.oneshort".equals(key)) {
                writeEvent(10006, null);

            } else if ("wakeup.oneshort.not".equals(key)) {
                writeEvent(10007, null);

            } else if ("result.short.timeout".equals(key)) {
                writeEvent(10021, (Bundle)value);

            } else if ("result.final.timeout".equals(key)) {
                writeEvent(10022, (Bundle)value);

            } else if ("result.long.other".equals(key)) {
                writeEvent(10023, (Bundle)value);

            }
        }

        /**
         * Does nothing for a cancelled task. Otherwise it takes the Throwable, sid and error
         * number from an ExceptionResult, the Throwable itself, or a new Exception wrapping any
         * other value. For a plain Throwable with message m, asrError stays 0, sid stays null, and
         * the main id is computed from m.
         */
        private void error(Object result, String cmd, boolean canceled) {
            if (canceled) {
                return;
            }
            Throwable e;
            int asrError = 0;
            String sid = null;
            if (result instanceof Result.ExceptionResult) {
                Result.ExceptionResult exceptionResult = (Result.ExceptionResult) result;
                e = exceptionResult.getException();
                sid = exceptionResult.sid;
                asrError = exceptionResult.errorNo;
            } else if (result instanceof Throwable) {
                e = (Throwable) result;
            } else {
                e = new Exception(Er.setErrorInfo(Er.ErDescriptor.ERROR_NON_EXPECTED + result));
            }
            // String concatenation turns a null message into "null" before the lookups.
            int code1 = Er.getErrorSystemAndroidID("" + e.getMessage());
            int code2 = Er.getErrorMainID("" + e.getMessage());
            // The extra 10016 event is sent only when the message yields a code other than -1, and
            // the 10002 event below is always sent.
            if (code1 != -1) {
                Bundle data = new Bundle();
                data.putInt("errorCode", code1);
               writeEvent(10016, data);
            }
            Bundle data = new Bundle();
            data.putString("asr_error", e.getMessage());
            data.putInt("asr_error_main_id", code2);
            data.putInt("asr_error_id", asrError);
            data.putString("cmd", cmd);
            data.putString("sid", sid);
           writeEvent(10002, data);
        }
    }
}
