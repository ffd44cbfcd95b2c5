/*
 * Turns an ASR engine result bundle into a NaturalLanguageUnderstanding, or null when a required
 * part is missing or any parse fails. It reads the origin_result JSON for asr_param (end flag and
 * sid) and an optional mt_result, and joins the results_recognition strings as the text.
 */
package com.cm.speech.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

/**
 * ASR引擎返回结果的简单解析
 */
class SpeechResultParser {

    private static final String TAG = "SpeechResultParser";

    public static NaturalLanguageUnderstanding buildNLUResult(Bundle data) {

        if (data != null) {
            Log.i(TAG, "buildNLUResult=" + data.toString());
        }

        try {
            // A null bundle throws here, and the catch turns that into null.
            String originResult = data.getString("origin_result");
            if (originResult == null) return null;
            JSONObject orgObj = new JSONObject(originResult);
            JSONObject asrParam = orgObj.optJSONObject("asr_param");
            String mtResultText = orgObj.optString("mt_result");


            if (asrParam == null) {
                return null;
            }
            int endFlag = asrParam.optInt("end_flag");
            // Only end_flag 1 marks the end; a missing flag reads as 0.
            boolean isEnd = endFlag == 1;

            List<String> results = data.getStringArrayList("results_recognition");
            if (results == null || results.isEmpty()) return null;
            StringBuilder buf = new StringBuilder();
            // For example ["a","b"] builds "a,b," and the trailing comma is removed, giving "a,b";
            // a single "hi" gives "hi".
            for (String r : results) {
                buf.append(r).append(",");
            }
            buf.deleteCharAt(buf.lastIndexOf(","));
            NaturalLanguageUnderstanding understanding = new NaturalLanguageUnderstanding();
            understanding.setText(buf.toString());
            understanding.setEnd(isEnd);
            // mt_result is parsed only when non-empty; malformed mt_result text makes the whole
            // result null through the catch.
            if (!TextUtils.isEmpty(mtResultText)) {
                JSONObject mtResultObj = new JSONObject(mtResultText);
                understanding.setMtResult(mtResultObj);
            }
            // optString gives an empty string when sid is missing.
            understanding.setSid(asrParam.optString("sid"));
            return understanding;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
