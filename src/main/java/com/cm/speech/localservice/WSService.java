/*
 * Android service that receives audio packets as Intents and forwards them to the tenant chosen
 * for their session. onStartCommand queues each Intent on a single-thread executor, so packets are
 * handled in arrival order and the fields tenant, sid, index and dataInfo are only touched from
 * that thread. A packet with index 0 starts a session: its extras are copied into the static
 * WSSArgs settings, the Intent is registered with TenantController, and the first tenant on the
 * path is kept for later packets. Packets with no tenant go to WSSEngine, and results reach the
 * client only after setCallBack.
 */
package com.cm.speech.localservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.results.ResultParser;
import com.cm.speech.localservice.wss.DataInfo;
import com.cm.speech.localservice.wss.ServiceCallBack;
import com.cm.speech.localservice.wss.WSSArgs;
import com.cm.speech.localservice.wss.WSSEngine;
import com.cm.speech.util.PreferenceUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WSService extends Service {


    /**
     * Tenant of the current session, possibly null. It stays set across packets until the next
     * index-0 packet picks a new one.
     */
    private BaseTenant tenant;
    private byte[] data;
    private int index ;
    private String sid;
    private  DataInfo dataInfo ;
    /**
     * One thread keeps packets in order, so a tenant sees the index-0 packet that connects it
     * before any later packet.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final String TAG = "WSService";

    @Override
    public IBinder onBind(Intent intent) {
        CLog.d(TAG,"onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The parser and WSSArgs get the application context before any packet is handled.
        ResultParser.getParser().setContext(getApplicationContext());
        WSSArgs.context = getApplicationContext();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        CLog.d(TAG,"onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        CLog.d(TAG,"onStartCommand");
        if (intent != null) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Intents flagged "isInit" only start the service and carry no packet.
                    if (!intent.getBooleanExtra("isInit",false)) {
                        handleIntent(intent);
                    }
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        CLog.d(TAG,"onDestroy");
    }

    /**
     * Sets the callback that receives the results of all tenants.
     * @param back callback
     */
    public static void setCallBack(ServiceCallBack back){
        // Chains the results: every tenant reports to ResultParser, which passes them on to the
        // given callback.
        ResultParser.getParser().setServiceCallBack(back);

        BaseTenant.setCallBack(ResultParser.getParser());
    }


    /**
     * #1 put intent info into the tenantcontroller if needed
     * #2 put the data package into the tenant
     * @param intent transmit info
     */
    private void handleIntent(Intent intent){
        data = intent.getByteArrayExtra("data");
        // -100 marks an Intent without an "index" extra. Any other negative value is the
        // end-of-audio marker that CmTenant turns into its end message.
        index = intent.getIntExtra("index",-100);
        sid = intent.getStringExtra("sid");
        dataInfo = new DataInfo(sid,index,data);

        if (index < 0){
            CLog.i(TAG,"recive end time is :"+System.currentTimeMillis());
        }

        // Index 0 begins a session. The start Intent has to be registered before getNextTenant,
        // because putIntent resets the cursor that getNextTenant reads.
        if (index == 0 ){

            getInfo(intent);
            TenantController.getController().putIntent(intent);
            tenant = TenantController.getController().getNextTenant(sid);
            if (tenant != null) {
                tenant.sendData(dataInfo);
                // Returning here keeps the first packet from being sent a second time by the code
                // below.
                return;
            }
        }
        else if (TenantController.getController().getIntent(sid) == null){
            TenantController.getController().putIntent(intent);
        }

        // Falls back to WSSEngine when no tenant was chosen or the packet had no index extra.
        if (tenant != null && index != -100) {
            CLog.d(TAG,"index:"+dataInfo.getIndex());
            tenant.sendData(dataInfo);
        }
        else if (intent != null){
            WSSEngine.getHelper().sendData(dataInfo);
        }
    }

    /**
     * Copies session settings into the static WSSArgs used by WSSEngine. String settings overwrite
     * only when present, while pid, lang and audio type always overwrite, with defaults 7025, 1
     * and 0. The sid is also saved in preferences.
     */
    private void getInfo(Intent intent){
        if (intent != null) {
            String asrUrl = intent.getStringExtra("asrUrl");
            int pid = intent.getIntExtra("pid", 7025);
            String protocol = intent.getStringExtra("protocol");
            int lang = intent.getIntExtra("lang", 1);
            String user_semantics = intent.getStringExtra("user_semantics");
            String token = intent.getStringExtra("token");
            String sid = intent.getStringExtra("sid");
            String decodeParam = intent.getStringExtra("decodeParam");
            String mt = intent.getStringExtra("mt");
            int audioType = intent.getIntExtra("audio_type", 0);

            PreferenceUtil.put(getApplicationContext(), "asrSin", "sid", sid);
            if (sid!=null) {
                WSSArgs.sid = sid;
            }
            WSSArgs.audio_type = audioType;
            WSSArgs.pid = pid;
            WSSArgs.lang = lang;

            if (asrUrl!=null)
            WSSArgs.asrUrl = asrUrl;

            if (protocol!=null)
            WSSArgs.protocol = protocol;

            if (token!=null)
            WSSArgs.token = token;

            if (user_semantics!=null)
            WSSArgs.user_semantics = user_semantics;

            if (decodeParam!=null)
            WSSArgs.decodeParam = decodeParam;
            if (mt!=null)
            WSSArgs.mt = mt;
        }
    }


}
