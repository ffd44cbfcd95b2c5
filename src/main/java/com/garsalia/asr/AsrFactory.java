/*
 * A lazily created singleton that starts recognition and forwards audio by engine type. Only OVS
 * reaches AsrEngine: initAsr(OVS) runs init and then starts getAsrOvs(), and sendAudio(OVS) feeds
 * chunks to that same engine. BING only logs.
 */
package com.garsalia.asr;

import com.welnonix.lib_base.log.Logger;
import com.garsalia.asr2.AsrEngine;

public class AsrFactory {

    public enum SupportType {
        OVS,
        BING,
    }

    private static AsrFactory instance = null;

    private AsrFactory() {
    }

    public static AsrFactory getInstance() {
        // Double-checked creation. The outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AsrFactory.class) {
                if (instance == null) {
                    instance = new AsrFactory();
                }
            }
        }
        return instance;
    }

    /**
     * ASR进行初始化
     */
    public void initAsr(SupportType type) {
        if (type == SupportType.BING) {
            Logger.info("[asr] get bing asr");
        } else if (type == SupportType.OVS) {
            Logger.info("[asr] get ovs asr");
            // init runs before getAsrOvs().start(). Calling initAsr(OVS) again repeats both steps.
            AsrEngine.getInstance().init();
            AsrEngine.getInstance().getAsrOvs().start();
        }
    }

    /**
     * 上传ASR音频流
     */
    public void sendAudio(SupportType type, byte[] pdata, boolean end, int byteSize) {
        if (type == SupportType.OVS) {
            // AsrEngine takes the end flag first, then the buffer and the byte count, which
            // differs from this method's parameter order.
            AsrEngine.getInstance().feedAudio(end, pdata, byteSize);
        }
    }

}
