/*
 * Tracks each speech session's start Intent by its sid and walks an underscore-separated tenant
 * path to pick which backend handles the session's audio next. putIntent must run first. It stores
 * the Intent with a retry budget of one and a path cursor "pathIndex" of zero. Each getNextTenant
 * call parses the Intent's "path_info", returns the tenant for the segment at the cursor and moves
 * the cursor past it, so getCurrentName can then report that segment. The "protocol" extra that
 * getNextTenant writes into the stored Intent is read later through getIntent.
 */
package com.cm.speech.localservice;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.beans.BaseCaseInfo;
import com.cm.speech.localservice.cmcm.CmTenant;
import com.cm.speech.localservice.jicheng.Jicheng;
import com.cm.speech.localservice.wss.WSSEngine;

import java.util.HashMap;
import java.util.Map;

public class TenantController {

    private static TenantController controller;
    /**
     * Session Intents keyed by their "sid" extra, shared by every caller of the single controller.
     */
    private static  volatile Map<String ,Intent> map = new HashMap<>();
    /**
     * baseCaseInfo and allName hold the last parsed path and are shared by all sessions. Each
     * getNextTenant call overwrites them, and putIntent resets them to null.
     */
    private BaseCaseInfo baseCaseInfo;
    private String[] allName;
    private final String TAG = "TenantController";

    private TenantController(){

    }

    public static TenantController getController(){
        if (controller == null){
            controller = new TenantController();
        }

        return controller;
    }

    /**
     * Replaces any earlier Intent for the same sid, so a new session restarts with one retry at
     * path position zero.
     */
    public void  putIntent(Intent intent){
        intent.putExtra("retryTimes",1);
        map.put(intent.getStringExtra("sid"),intent);
        map.get(intent.getStringExtra("sid")).putExtra("pathIndex",0);
        baseCaseInfo=null;
        allName = null;
    }

    public BaseTenant getNextTenant(String sid){

        // Server type 10001 turns off path routing, so no tenant is chosen.
        if (map.get(sid).getIntExtra("serverType",-100)==10001){
            return null;
        }

        // With no stored Intent the cursor stays at 100, which fails the index < allName.length
        // check unless the path has more than 100 segments.
        int index = 100;
        if (map.get(sid) != null ){
            index = map.get(sid).getIntExtra("pathIndex",100);
        }

        String pathInfo = "";

        if (map.get(sid) != null) {
            pathInfo = map.get(sid).getStringExtra("path_info");
        }

        CLog.d(TAG,"pathInfo:"+pathInfo);

        baseCaseInfo = JSON.parseObject(pathInfo, BaseCaseInfo.class);

        if (baseCaseInfo != null) {
            // Segments are split on "_", so "cm_cm_jicheng" gives ["cm","cm","jicheng"].
            allName = baseCaseInfo.getPath().split("_");
        }

        if (allName != null && index < allName.length){
            // Only at position zero can a run of repeated leading segments be merged into one
            // tenant, and the run length picks the protocol.
            if (index == 0){
                // Example "cm_cm_jicheng": the run of two "cm" sets protocol "0" and pathIndex 2
                // and returns CmTenant, and the next call reads "jicheng" and returns Jicheng with
                // pathIndex 3. Three leading "cm" give protocol "400" and pathIndex 3.
                if ("cm".equals(allName[index])){
                    index = 1;
                    if (allName.length > 1 && "cm".equals(allName[1])){
                        getIntent(sid).putExtra("protocol","0");
                        index = 2;
                        if (allName.length > 2 && "cm".equals(allName[2])){
                            getIntent(sid).putExtra("protocol","400");
                            index = 3;
                        }
                    }
                    map.get(sid).putExtra("pathIndex",index);
                    return new CmTenant();
                }else if ("orion".equals(allName[index])){
                    // A leading "orion" is accepted only when it appears at least twice; a single
                    // leading "orion" yields null.
                    if (allName.length > 1 && "orion".equals(allName[1])){
                         getIntent(sid).putExtra("protocol","0");
                         map.get(sid).putExtra("pathIndex",2);
                         if (allName.length > 2 && "orion".equals(allName[2])){
                             getIntent(sid).putExtra("protocol","400");
                             map.get(sid).putExtra("pathIndex",3);
                         }
                         return WSSEngine.getHelper();
                    }else return null;
                }else return null;
            }
            else {
                // After position zero each segment is one step: the cursor advances by one and the
                // matching tenant is returned, while an unknown name ends routing with null.
                if ("orion".equals(allName[index])){
                    map.get(sid).putExtra("pathIndex",index+1);
                    return WSSEngine.getHelper();
                }else if ("jicheng".equals(allName[index])){
                    map.get(sid).putExtra("pathIndex",index+1);
                    return new Jicheng();
                }else return null;
            }
        }else {
            return null;
        }
    }

    /**
     * Returns the segment just before the cursor, which names the tenant handed out most recently;
     * pathIndex 2 gives allName[1]. Returns null when the cursor is zero or missing, or when no
     * path was parsed.
     */
    public String getCurrentName(String sid){
        int index = 100;
        if (map.get(sid) != null ){
            index = map.get(sid).getIntExtra("pathIndex",100);
        }
        Log.d(TAG,"current name : index "+index);
        if (baseCaseInfo != null && index > 0 && allName != null && (index-1 )<= allName.length){
            Log.d(TAG,"current name : index "+allName[index-1]);
            return  allName[index-1];
        }
        return null;
    }

    public Intent getIntent(String sid){
        return map.get(sid);
    }

    /**
     * Read-and-reset: the first call after putIntent returns 1 and stores 0, so later calls return
     * 0 and the session gets a single retry.
     */
    public synchronized int getRetryTimes(String sid){
        int retryTimes = map.get(sid).getIntExtra("retryTimes",0);
        Intent intent = map.get(sid);
        intent.putExtra("retryTimes",0);
        map.put(sid,intent);
        return retryTimes;
    }

    /**
     * Drops the session's Intent, so later lookups for this sid return null.
     */
    public void clear(String sid){
        if (map.containsKey(sid)) {
            map.remove(sid);
        }
    }
}
