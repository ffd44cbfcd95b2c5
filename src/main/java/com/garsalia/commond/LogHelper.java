/*
 * Static wrappers that forward an analytics event, with or without two attribute strings, to
 * MtaManager using the application context.
 */
package com.garsalia.commond;

import com.garsalia.lib_mtalog.MtaManager;
import com.garsalia.translator.MyApplication;

public class LogHelper {

    public static void logEvent(String eventId, String attr1, String attr2) {
        MtaManager.getInstance(MyApplication.context).trackEvent(eventId, attr1, attr2);
    }

    public static void logEvent(String eventId) {
        MtaManager.getInstance(MyApplication.context).trackEvent(eventId);
    }
}
