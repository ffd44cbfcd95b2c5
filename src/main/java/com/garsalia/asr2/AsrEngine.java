/*
 * Lazily created singleton that passes ASR setup to the shared AsrOvsUtil and owns one AsrOvsImpl
 * for streaming audio. start, setIds, setListener and setSession configure AsrOvsUtil directly.
 * feedAudio and setOnAsrOvsListener act on the impl and do nothing until init() has created it.
 */
package com.garsalia.asr2;

import android.content.Context;

import com.dordeza.lib_asr_ovs.AsrOvsImpl;
import com.dordeza.lib_asr_ovs.AsrOvsUtil;
import com.dordeza.lib_base_command.callback.FailureCallback;
import com.dordeza.lib_base_command.callback.MessageCallback;
import com.dordeza.lib_base_command.callback.TransferListener;

public class AsrEngine {
    private AsrOvsImpl asrOvs;
    private static AsrEngine instance;

    public static AsrEngine getInstance() {
        if (instance == null) {
            synchronized (AsrEngine.class) {
                if (instance == null) instance = new AsrEngine();
            }

        }

        return instance;
    }

    public void start(Context context, boolean isTest, String appId, String appSecret, MessageCallback messageCallback) {
        AsrOvsUtil.getInstance().init(context, isTest, appId, appSecret, messageCallback);
    }

    public void setIds(int[] ids) {
        AsrOvsUtil.getInstance().setLanguageRange(ids);
    }

    public void setListener(FailureCallback failureCallback) {
        AsrOvsUtil.getInstance().setListener(failureCallback);
    }

    public void setSession(String session) {
        AsrOvsUtil.getInstance().setHostUrl(session);
    }

    /**
     * Each call replaces the held AsrOvsImpl, and feedAudio and setOnAsrOvsListener then reach
     * only the new one.
     */
    public void init() {
        asrOvs = new AsrOvsImpl();
    }

    public AsrOvsImpl getAsrOvs() {
        return asrOvs;
    }

    /**
     * isEnd and length go straight through to sendAudio; audio fed before init() is dropped
     * without any error.
     */
    public void feedAudio(boolean isEnd, byte[] audio, int length) {
        if (asrOvs != null) asrOvs.sendAudio(isEnd, audio, length);
    }


    public void setOnAsrOvsListener(TransferListener transferListener) {
        if (asrOvs != null) asrOvs.setOnAsrOvsListener(transferListener);
    }
}
