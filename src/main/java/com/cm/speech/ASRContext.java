/*
 * Keeps process-wide speech settings and copies each value into static fields of StreamingPost,
 * StreamingGet and QnetSettings, so the last setter called wins for every later reader of those
 * fields. The plain server url and the qnet url exclude each other: setServerUrl clears
 * QnetSettings.url and setQnetUrl clears StreamingPost.param_server_url, so whichever runs last
 * decides which one is set. setHost then rewrites the host part of a qnet url that is already set.
 * Most string setters ignore null or empty input and keep the previous value.
 */
package com.cm.speech;

import android.text.TextUtils;

import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.http.StreamingGet;
import com.cm.speech.http.StreamingPost;
import com.cm.speech.qnet.QnetSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ASRContext {
    public static String host = "";
    public static EngineType engineType;
    private static Pattern qnetPattern;

    public enum EngineType {
        ONESHOT,
        CONTINUOUS,
        HAS_INTENT,
        SPEAKER_ENROLL
    }

    private static String TAG = "ASRContext";

    public static boolean enabled = true;

    public static boolean debugMode = false;

    public static void setUserSemantics(String userSemantics) {
        StreamingPost.param_user_semantics = userSemantics;
        QnetSettings.app = userSemantics;
    }

    /**
     * The POST and GET urls are updated together; an empty url changes nothing, and the qnet url
     * stays in place.
     */
    public static void setServerUrl(String serverUrl) {
        if (!TextUtils.isEmpty(serverUrl)) {
            CLog.i(TAG, "setServerUrl:" + serverUrl);
            StreamingPost.param_server_url = serverUrl;
            StreamingGet.param_server_url = serverUrl;
            QnetSettings.url = null;
        }
    }

    /**
     * [x]set qnet url.
     *
     * @param qnetUrl qnet url, must contain "qnet:"
     */
    public static void setQnetUrl(String qnetUrl) {
        // A url without "qnet:" is ignored entirely, and neither url field changes.
        if (!TextUtils.isEmpty(qnetUrl) && qnetUrl.contains("qnet:")) {
            QnetSettings.url = qnetUrl;
            StreamingPost.param_server_url = null;
        }
    }

    /**
     * [x]set qnet version.
     *
     * @param param_qnet_mt qnet mt param
     */
    @Deprecated
    public static void setQnetMt(String param_qnet_mt) {
        if (!TextUtils.isEmpty(param_qnet_mt)) {
            CLog.i(TAG, "set qnet MT:" + param_qnet_mt);
            StreamingPost.param_qnet_mt = param_qnet_mt;
            QnetSettings.version = param_qnet_mt;
        }
    }

    /**
     * [x]set qnet protocol.
     *
     * @param protocol qnet mt param
     */
    public static void setQnetProtocol(String protocol) {
        if (!TextUtils.isEmpty(protocol)) {

            CLog.i(TAG, "set qnet protocol:" + protocol);
            QnetSettings.devId = protocol;
            StreamingPost.param_qnet_protocol = protocol;
        }
    }

    /**
     * [x]set decoder language.
     *
     * @param lang language
     */
    public static void setLanguage(int lang) {
        CLog.i(TAG, "setLanguage:" + lang);
        QnetSettings.logLevel = lang;
    }

    /**
     * [x]set decoder params.
     *
     * @param header decoder params
     */
    public static void setDecoderParams(String header) {
        // There is no empty check here, so null or an empty string replaces the stored value.
        CLog.i(TAG, "setDecoderParams:" + header);
        QnetSettings.platform = header;
    }

    public static void setHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            ASRContext.host = host;
            // Expects parts separated by "|||", e.g. "a|||b" gives hosts[0]="a" and hosts[1]="b".
            // With no separator there is no address yet: the url stays as it is until the
            // periodic lookup sets "name|||ip".
            String[] hosts = ASRContext.host.split("\\|\\|\\|");
            CLog.d(TAG, "host = " + ASRContext.host);
            try {
                if (!TextUtils.isEmpty(QnetSettings.url)) {
                    Matcher match = qnetPattern.matcher(QnetSettings.url);
                    if (match.find()) {
                        String oldHost = match.group(1);
                        QnetSettings.url = QnetSettings.url.replace(oldHost, hosts[1]);
                    }
                    CLog.d(TAG, QnetSettings.url);
                }
            } catch (Exception e) {
                CLog.e(TAG, e);
                CLog.u("exception", e.getMessage());
            }
        }
    }

    public static void setServerPtc(String param_server_ptc) {
        StreamingPost.param_server_ptc = param_server_ptc;
    }

    public static void setEnabled(boolean enabled) {
        ASRContext.enabled = enabled;
    }

    public static void setDebugMode(boolean debug) {
        ASRContext.debugMode = debug;
    }


    static {
        engineType = EngineType.ONESHOT;
        qnetPattern = Pattern.compile("qnet://(.*):");
    }
}
