/*
 * Runnable that performs one upload POST for a given sid and idx. It builds the query from the
 * caller's decoder_server options plus sid, idx, request_type and ext_sn. Nothing is reported
 * back: a missing url or a failed post is only logged.
 */
package com.cm.speech.http;

import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.asr.Er;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传一个音频包（唤醒音频、误唤醒、原始录音、扫描数据），协议同 StreamingPost 的上行包：
 * 地址取 decoder_server.url，request_type 为上传类型，idx 为负数表示该 sid 的最后一包。
 */
public class UploadTask implements Runnable {
    private static final String TAG = "UploadTask";

    private final byte[] data;
    private final HashMap<String, Object> params;
    private final String sid;
    private final String extSn;
    private final int idx;
    private final String requestType;

    public UploadTask(byte[] data, HashMap<String, Object> params, String sid, int idx, String requestType) {
        this(data, params, sid, null, idx, requestType);
    }

    /**
     * @param extSn 关联的外部序列号，同一批上传共用
     */
    public UploadTask(byte[] data, HashMap<String, Object> params, String sid, String extSn, int idx, String requestType) {
        this.data = data;
        this.params = params;
        this.sid = sid;
        this.extSn = extSn;
        this.idx = idx;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        // The address is read by its full key, because serverParams drops every key ending in
        // "url".
        Object url = params.get(StreamingPost.PARAM_KEY_PREFIX + "url");
        if (url == null) {
            CLog.e(TAG, Er.setErrorInfo(Er.ErDescriptor.ERROR_SERVER_ESSENTIAL_PARAM + "url"));
            return;
        }
        // serverParams returns a new map, so adding fields here leaves the caller's params
        // untouched.
        Map<String, Object> query = StreamingPost.serverParams(params);
        query.put("sid", sid);
        query.put("idx", idx);
        query.put("request_type", requestType);
        // A null extSn, as the five-argument constructor sets, is dropped by buildUrl rather than
        // sent as "null".
        query.put("ext_sn", extSn);
        try {
            String response = StreamingPost.post(String.valueOf(url), query, data, data.length);
            CLog.d(TAG, "upload sid=" + sid + " idx=" + idx + " response=" + response);
        } catch (IOException e) {
            CLog.u("exception", e.getMessage());
        }
    }
}
