/*
 * Builds and starts one request: parseParams turns the option string into a map, and askReq passes
 * it with the command to AsrReq and starts it before returning it as an IReq.
 */
package com.cm.speech.asr;

import android.content.Context;

import com.cm.speech.ashmem.log.CLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 识别请求入口：解析 UserArgsHelper 拼好的参数串，创建并启动请求
 */
class Console {
    private static final String TAG = "Console";

    /**
     * @param context 识别服务的 Context，请求本身不需要
     */
    Console(Context context) {
    }

    /**
     * @param cmd    asr 或 wakeup，作为 request_type 发给服务端
     * @param params "--key value --key value " 形式的参数串
     */
    IReq askReq(String cmd, String params) {
        CLog.d(TAG, "askReq cmd=" + cmd);
        AsrReq req = new AsrReq(cmd, parseParams(params));
        req.start();
        return req;
    }

    /**
     * "--audio.sample 16000 --app demo " 得到 {audio.sample=16000, app=demo}；值中不含空格
     */
    static Map<String, Object> parseParams(String params) {
        Map<String, Object> map = new HashMap<>();
        // Empty input splits to a single empty token, so the loop never runs and the map comes
        // back empty.
        String[] tokens = params.trim().split("\\s+");
        for (int i = 0; i + 1 < tokens.length; i++) {
            // A key followed directly by another key is dropped, so "--a --b 1" gives {b=1}; a
            // repeated key keeps its last value.
            if (tokens[i].startsWith("--") && !tokens[i + 1].startsWith("--")) {
                map.put(tokens[i].substring(2), tokens[i + 1]);
            }
        }
        return map;
    }
}
