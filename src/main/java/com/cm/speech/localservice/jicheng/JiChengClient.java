/*
 * Sends one text through the TranslateSDK asynchronously and writes the outcome into a shared
 * ResultBean. getTranslate fills a TranslateInfo with the source code, text and target code, then
 * starts the call. The observer writes an mt_result JSON string into the bean, and on failure also
 * sets its error fields. Both success and failure are reported through the listener's onSuccess,
 * together with the bean serialized to JSON.
 */
package com.cm.speech.localservice.jicheng;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.results.ResultBean;
import com.jc_inter.trans.libs.ITranslateObserver;
import com.jc_inter.trans.libs.TranslateInfo;
import com.jc_inter.trans.libs.TranslateSDK;

public class JiChengClient {

    private final String TAG = "JiChengClient";

    public void getTranslate(final Context context, final ResultBean finalResult, final int toType, final String strReq, final String text, final String from, final String to,
                             final Jicheng.TranslateListener listener) {

        CLog.i(TAG, "text:" + text + ";from:" + from + ";to:" + to + ";start time:" + System.currentTimeMillis());

        // The ASR language id is read once here and captured by both callbacks as from_type, while
        // to_type comes from the caller's toType.
        int lang = finalResult.getAsr_param().getLang();

        TranslateInfo translateInfo = new TranslateInfo();
        translateInfo.setSourceLanguageCode(from);
        translateInfo.setSourceLanguageText(text);
        translateInfo.setTargetLanguageCode(to);

        try{
            // Only exceptions thrown while starting the call reach the catch below, and in that
            // case the listener is never called.
            TranslateSDK.translateAsync(context, strReq, translateInfo, new ITranslateObserver() {
                @Override
                public void onTranslateError(int iError, String sErrMsg) {

                    CLog.i(TAG, "back time:" + System.currentTimeMillis());
                    CLog.i(TAG, "err msg:" + sErrMsg);

                    // The error message is used as the translation text, e.g. message "timeout",
                    // lang 2 and toType 1 give
                    // {"trans_nbest":"timeout","from_type":2,"to_type":1}.
                    String mt_result = "{\"trans_nbest\":" + JSON.toJSONString(sErrMsg) + ",\"from_type\":" + lang + ",\"to_type\":" + toType + "}";
                    finalResult.getAsr_param().setError(sErrMsg);
                    finalResult.setMt_result(mt_result);
                    finalResult.getAsr_param().setErr_no(iError);

                    // Errors go through onSuccess as well, with the SDK code as result and the
                    // message as both flan and res, so the caller must check the code.
                    listener.onSuccess(iError, sErrMsg, sErrMsg, JSON.toJSONString(finalResult));
                }

                @Override
                public void onTranslateResult(TranslateInfo.TranslateResult translateResult) {
                    CLog.i(TAG, "back time:" + System.currentTimeMillis());
                    CLog.i(TAG, "jicheng" + translateResult.getTargetText());
                    // Only status 8200 counts as a translation, and it is then reported with code
                    // 0 and getFl() as flan.
                    if (translateResult != null && translateResult.getStatus() == 8200) {

                        String mt_result = "{\"trans_nbest\":" + JSON.toJSONString(translateResult.getTargetText()) + ",\"from_type\":" + lang + ",\"to_type\":" + toType + "}";
                        finalResult.setMt_result(mt_result);
                        finalResult.getAsr_param().setPkg_type("translate");
                        listener.onSuccess(0, translateResult.getFl(), translateResult.getTargetText(), JSON.toJSONString(finalResult));
                    } else {
                        // Any other status sets err_no -5003 but leaves mt_result as it was, and
                        // the listener gets -1 with empty strings.
                        finalResult.getAsr_param().setErr_no(-5003);

                        listener.onSuccess(-1, "", "", JSON.toJSONString(finalResult));
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            CLog.u("exception", e.getMessage());
        }

    }
}
