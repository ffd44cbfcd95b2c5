/*
 * Holds the fields of one request and serialises them into a JSON string through toJsonString.
 * Callers fill the fields with setters and then call toJsonString; getSid is the only getter.
 */
package com.cm.speech.qnet;

import com.cm.speech.ashmem.log.CLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QnetRequestParams {
    private String protocol;
    private String requestType;
    private String extSn;
    private int extSnDeltaTs;
    private int extSnSeqNum;
    private String ttsParam;
    private String userSemantics;
    private String sid;
    private String audioAuth;
    private int mode;
    private int lang;
    private String decoderParam;
    private String mt;

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setExtSn(String extSn) {
        this.extSn = extSn;
    }

    public void setExtSnDeltaTs(int extSnDeltaTs) {
        this.extSnDeltaTs = extSnDeltaTs;
    }

    public void setExtSnSeqNum(int extSnSeqNum) {
        this.extSnSeqNum = extSnSeqNum;
    }

    public void setTtsParam(String ttsParam) {
        this.ttsParam = ttsParam;
    }

    public void setUserSemantics(String userSemantics) {
        this.userSemantics = userSemantics;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public void setDecoderParam(String decoderParam) {
        this.decoderParam = decoderParam;
    }

    /**
     * String fields that were never set are null, and JSONObject.put with a null value leaves the
     * key out, so they are omitted; int fields are always written, as 0 when unset, and svad is
     * always 0. If put throws, the error is logged and the object built so far is still returned.
     */
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("protocol", protocol);
            obj.put("request_type", requestType);
            obj.put("ext_sn", extSn);
            obj.put("ext_sn_delta_ts", extSnDeltaTs);
            obj.put("ext_sn_seq_num", extSnSeqNum);
            obj.put("tts_param", ttsParam);
            obj.put("user_semantics", userSemantics);
            obj.put("sid", sid);
            obj.put("svad", 0);
            obj.put("lang", lang);
            obj.put("mt", mt);
            obj.put("audio_auth", audioAuth);
            obj.put("decoder_param", decoderParam);
        } catch (JSONException e) {
            CLog.w("QnetRequestParams", e.toString());
            CLog.u("exception",e.getMessage());
        }
        return obj.toString();
    }
}
