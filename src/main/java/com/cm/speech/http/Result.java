/*
 * Turns a server response line into one of three result kinds: error when err_no is non-zero,
 * final when end_flag is 1, and running otherwise. Each kind turns into a Bundle for listeners.
 * Local failures enter through parse(Exception) instead. The Bundle keys build up through the
 * toBundle overrides, with each subclass adding its own fields to the base origin_result and sid.
 */
package com.cm.speech.http;

import android.os.Bundle;

import com.cm.speech.asr.Er;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 服务端结果解析。一条结果是如下格式的 JSON：
 * {"asr_param":{"sid":"..","err_no":0,"end_flag":0|1,"error":"..",..},"asr_content":{"nbest":["..",..]},"mt_result":".."}
 * err_no 非 0 为错误结果，end_flag 为 1 是一句话的最终结果，其余为中间结果。
 */
public final class Result {

    private Result() {
    }

    /**
     * @throws JSONException 文本不是 JSON 或缺少 asr_param
     */
    public static JsonResult parse(HttpResult httpResult) throws JSONException {
        // Only asr_param is required; a missing asr_content or nbest just gives an empty candidate
        // list, and mt_result is never read.
        JSONObject result = new JSONObject(httpResult.text);
        JSONObject asrParam = result.getJSONObject("asr_param");
        String sid = asrParam.optString("sid");
        int errNo = asrParam.optInt("err_no");
        if (errNo != 0) {
            // For err_no 3 and error "busy" the message is "#2,2007,n:server error 3 busy", with n
            // being SpeechRecognizer.ERROR_SERVER, so getErrorMainID reads 2.
            String desc = Er.setErrorInfo(2, Er.ErDescriptor.ERROR_SERVER_RESULT + errNo + " " + asrParam.optString("error"));
            return new ExceptionResult(httpResult.text, sid, errNo, new Exception(desc));
        }
        ArrayList<String> nbest = new ArrayList<>();
        JSONObject content = result.optJSONObject("asr_content");
        JSONArray array = content == null ? null : content.optJSONArray("nbest");
        for (int i = 0; array != null && i < array.length(); i++) {
            nbest.add(array.optString(i));
        }
        // end_flag is checked only after the error test, so an error line is never reported as
        // final.
        if (asrParam.optInt("end_flag") == 1) {
            return new FinalResult(httpResult.text, sid, nbest);
        }
        return new RunningResult(httpResult.text, sid, nbest);
    }

    /**
     * 把本地异常（网络、解析）包装成错误结果
     */
    public static JsonResult parse(Exception e) {
        // origin and sid are null and errorNo is 0, so toBundle puts null strings for them.
        return new ExceptionResult(null, null, 0, e);
    }

    public abstract static class JsonResult {
        public final String origin;
        public String sid;

        JsonResult(String origin, String sid) {
            this.origin = origin;
            this.sid = sid;
        }

        /**
         * origin_result 为服务端原文，sid 为本句的会话 ID
         */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("origin_result", origin);
            bundle.putString("sid", sid);
            return bundle;
        }
    }

    private abstract static class TextResult extends JsonResult {
        private final ArrayList<String> nbest;

        TextResult(String origin, String sid, ArrayList<String> nbest) {
            super(origin, sid);
            this.nbest = nbest;
        }

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putStringArrayList("results_recognition", nbest);
            return bundle;
        }
    }

    /** 中间结果 */
    public static class RunningResult extends TextResult {
        RunningResult(String origin, String sid, ArrayList<String> nbest) {
            super(origin, sid, nbest);
        }
    }

    /** 最终结果 */
    public static class FinalResult extends TextResult {
        FinalResult(String origin, String sid, ArrayList<String> nbest) {
            super(origin, sid, nbest);
        }
    }

    /** 错误结果：errorNo 为服务端 err_no，本地异常时为 0 */
    public static class ExceptionResult extends JsonResult {
        public int errorNo;
        private final Exception exception;

        ExceptionResult(String origin, String sid, int errorNo, Exception exception) {
            super(origin, sid);
            this.errorNo = errorNo;
            this.exception = exception;
        }

        public Exception getException() {
            return exception;
        }

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            // A null exception message gives asr_error null and a main ID of -1, as any message
            // not built by Er does; network errors from StreamingPost read back main ID 2.
            bundle.putString("asr_error", exception.getMessage());
            bundle.putInt("asr_error_id", errorNo);
            bundle.putInt("asr_error_main_id", Er.getErrorMainID(exception.getMessage()));
            return bundle;
        }
    }
}
