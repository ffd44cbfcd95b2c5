package com.garsalia.lib_mtalog;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Properties;

public class MtaManager {

    private Context context;
    public static MtaManager instance;
    public MtaManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first context is kept. Later calls return that instance whatever context they pass.
     */
    public static MtaManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MtaManager.class) {
                if (instance == null) {
                    instance = new MtaManager(context);
                }

            }
        }
        return instance;
    }

    /**
     * 初始化方法
     * @param application
     * @param isReleaseEvent
     * @param mtaAppKey
     * @param channel
     */
    public void init(Application application, boolean isReleaseEvent, String mtaAppKey, String channel){
        StatConfig.setInstallChannel(channel);
        StatConfig.setEnableStatService(isReleaseEvent);
        StatService.registerActivityLifecycleCallbacks(application);
        // A failure of startStatService is only logged, and init returns normally either way.
        try {
            StatService.startStatService(application, mtaAppKey, "3.4.7");
            Log.d("MTA","MTA初始化成功");
        } catch (MtaSDkException e) {
            //MTA初始化失败
            Log.d("MTA","MTA初始化失败"+e);
        }
    }

    /**
     * 带属性的事件追踪
     * @param istall
     * @param key
     * @param value
     */
    public void trackEvent(String istall,String key,String value){
        // Properties rejects a null key or value with a NullPointerException.
        Properties prop = new Properties();
        prop.setProperty(key, value);
        StatService.trackCustomKVEvent(context, istall, prop);
    }

    // 不带属性的事件追踪
    public void trackEvent(String eventId) {
        // The cast picks the Properties overload of trackCustomKVEvent for the null argument.
        StatService.trackCustomKVEvent(context, eventId, (Properties) null);
    }

}
