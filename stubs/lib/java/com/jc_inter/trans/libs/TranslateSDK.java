package com.jc_inter.trans.libs;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement of the vendor translation SDK (not served by any registry). translateAsync posts
 * {"from","to","text"} as JSON to the service address given in the request string (the app's
 * "jicheng_param", a JSON object with "url") on a background thread and reports
 * {"status","fl","target"} through the observer; HTTP and network failures go to
 * onTranslateError (HTTP status, or -1).
 */
public final class TranslateSDK {
    private static final int TIMEOUT = 5000;

    private TranslateSDK() {
    }

    public static void translateAsync(Context context, final String request, final TranslateInfo info,
                                      final ITranslateObserver observer) {
        new Thread(() -> translate(request, info, observer), "translate").start();
    }

    private static void translate(String request, TranslateInfo info, ITranslateObserver observer) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(new JSONObject(request).getString("url")).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            JSONObject body = new JSONObject().put("from", info.sourceLanguageCode)
                    .put("to", info.targetLanguageCode).put("text", info.sourceLanguageText);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                observer.onTranslateError(code, "http status " + code);
                return;
            }
            JSONObject result = new JSONObject(readAll(conn.getInputStream()));
            observer.onTranslateResult(new TranslateInfo.TranslateResult(result.optInt("status"),
                    result.optString("fl"), result.optString("target")));
        } catch (IOException | JSONException e) {
            observer.onTranslateError(-1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
