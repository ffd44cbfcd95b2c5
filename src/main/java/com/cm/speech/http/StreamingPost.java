/*
 * Sends one audio packet per HTTP POST and shares its helpers with StreamingGet and UploadTask.
 * buildUrl turns the parameter map into a query string, and checkStatus rejects any status other
 * than 200. networkError makes sure every IOException thrown out carries an Er-formatted message.
 * serverParams picks out the decoder_server. options that become query parameters.
 */
package com.cm.speech.http;

import com.cm.speech.asr.Er;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上行通道：每个音频包一次 HTTP POST。请求参数（sid、idx、pid、protocol ...）放在查询串中，
 * 包体是音频数据（application/octet-stream）。idx 从 1 递增，最后一包取负值。
 * 识别结果由同一地址的下行通道 StreamingGet 返回。
 */
public final class StreamingPost {
    public static volatile String param_server_url;
    public static volatile String param_qnet_mt;
    public static volatile String param_qnet_protocol;
    public static volatile String param_server_ptc;
    public static volatile String param_user_semantics;

    static final int TIMEOUT = 10 * 1000;
    /** 用户参数中发给服务端的参数前缀 */
    public static final String PARAM_KEY_PREFIX = "decoder_server.";

    private StreamingPost() {
    }

    /**
     * 发送一个包
     *
     * @return 响应文本
     * @throws IOException 网络错误或响应码不是 200，消息按 Er 的格式编码
     */
    public static String post(String url, Map<String, ?> params, byte[] data, int length) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(buildUrl(url, params)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Fixed-length mode sends exactly length bytes without buffering the body, so only the
            // first length bytes of data go out and length may not exceed data.length.
            conn.setFixedLengthStreamingMode(length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data, 0, length);
            }
            checkStatus(conn);
            return readText(conn.getInputStream());
        } catch (IOException e) {
            // Status errors from checkStatus already carry an Er message and pass through
            // unchanged; others are wrapped.
            throw networkError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 取出以 decoder_server. 开头的参数并去掉前缀，地址类参数（url、wakeup_url、h2url）不作为请求参数
     */
    public static Map<String, Object> serverParams(Map<String, ?> params) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            String key = entry.getKey();
            // {decoder_server.url=u, decoder_server.pid=7, app=x} gives {pid=7}; any key ending in
            // "url", such as decoder_server.h2url, is excluded, and LinkedHashMap keeps the input
            // order for the query string.
            if (key.startsWith(PARAM_KEY_PREFIX) && !key.endsWith("url")) {
                result.put(key.substring(PARAM_KEY_PREFIX.length()), entry.getValue());
            }
        }
        return result;
    }

    /**
     * url?k1=v1&k2=v2，值为 null 的参数不带
     */
    static String buildUrl(String url, Map<String, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                sep = '&';
            }
        }
        return sb.toString();
    }

    static void checkStatus(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Any other code, other 2xx codes included, throws; a 404 gives "#2,2006,n:http status
        // 404".
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException(Er.setErrorInfo(2, Er.ErDescriptor.ERROR_HTTP_STATUS + code));
        }
    }

    /**
     * 已按 Er 编码的异常原样返回，其余包装为网络错误
     */
    static IOException networkError(IOException e) {
        // A null or non-Er message reads as -1 and is wrapped, with the original exception kept as
        // the cause.
        if (Er.getErrorID(e.getMessage()) != -1) {
            return e;
        }
        return new IOException(Er.setErrorInfo(2, Er.ErDescriptor.ERROR_HTTP_NETWORK + e), e);
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is buffered before decoding, so a multibyte UTF-8 character split
            // across reads stays intact.
            return out.toString("UTF-8");
        }
    }
}
