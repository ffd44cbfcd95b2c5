/*
 * Runs the translation step of a tenant pipeline. sendData receives an ASR ResultBean, works out
 * the target language from the session's "mt" intent extra, and has JiChengClient translate the
 * first recognised sentence. doSympleMethod then checks the answer: if the translation equals the
 * source text, it translates again in the reverse direction. Either way it hands the serialized
 * result to the inherited back callback. Per-request state (text, languages, the cloned bean)
 * lives in fields that each sendData call overwrites, so one instance serves one request at a
 * time.
 */
package com.cm.speech.localservice.jicheng;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.BaseTenant;
import com.cm.speech.localservice.TenantController;
import com.cm.speech.localservice.cmcm.Header;
import com.cm.speech.localservice.cmcm.SocketClient;
import com.cm.speech.localservice.results.ResultBean;
import com.cm.speech.localservice.wss.WSSArgs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Jicheng extends BaseTenant {

    private final String TAG = "Jicheng";


    /**
     * Language codes produced by getStrLang, e.g. "zh-CN" or "en"; an unknown id gives an empty
     * string.
     */
    private String fromLang;
    private String toLang;
    private volatile String data;
    private String sid;
    private volatile SocketClient client;
    private ExecutorService service = Executors.newCachedThreadPool();
    private int fromType;
    private int toType;
    private volatile int mustGiveBack;

    /**
     * finalResult1 is the incoming bean, and finalResult2 is its clone, which the translation
     * fills in and returns.
     */
    private ResultBean finalResult1;
    private ResultBean finalResult2;
    private volatile String result1;
    private volatile String result2;
    private volatile String tarText1;
    private volatile String tarText2;
    private volatile String relang1;
    private volatile String relang2;
    private volatile String goLang;

    @Override
    public void sendData(Object o) {

        mustGiveBack = 0;
        finalResult1 = (ResultBean) o;
        // The clone is shallow, so error fields that JiChengClient sets on finalResult2's
        // asr_param also appear on finalResult1; only mt_result is set on the copy alone.
        finalResult2 = (ResultBean) finalResult1.clone();
        // Only the top n-best hypothesis is translated; an empty nbest list throws here.
        data = finalResult1.getAsr_content().getNbest().get(0);
        sid = finalResult1.getAsr_param().getSid();
        // The "mt" extra read here is only logged; the same extra is parsed again just below.
        String mt = TenantController.getController().getIntent(sid).getStringExtra("mt");
        fromType = finalResult1.getAsr_param().getLang();
        CLog.d(TAG, "mt is :" + mt + ";lang is: " + fromType);
        JSONObject jsonObject = JSON.parseObject(TenantController.getController().getIntent(sid).getStringExtra("mt"));

        JSONArray jsonArray;
        // toType stays 0 when there is no "mt" JSON or it has no "range", and getStrLang(0) then
        // gives an empty target code.
        toType = 0;
        if (jsonObject != null) {
            if ((jsonArray = jsonObject.getJSONArray("range")) != null) {
                int i = jsonArray.getInteger(0);
                int j = jsonArray.getInteger(1);
                // The target is whichever end of the range pair is not the source: with range
                // [1,2] and fromType 2, i=1 differs, so toType=1; with fromType 1, toType=2. If
                // fromType matches neither, the first element is used.
                if (i != fromType) {
                    toType = i;
                } else {
                    toType = j;
                }
            }
        }

        fromLang = getStrLang(fromType);
        toLang = getStrLang(toType);

        // The "jicheng_param" extra is passed unchanged to the SDK as its request string.
        final String strReq = TenantController.getController().getIntent(sid).getStringExtra("jicheng_param");
        doSympleMethod(strReq);

    }

    /**
     * Both calls use one client and the same finalResult2, so a second translation overwrites the
     * mt_result written by the first.
     */
    private void doSympleMethod(final String strReq) {
        final JiChengClient chengClient = new JiChengClient();
        chengClient.getTranslate(WSSArgs.context, finalResult2, toType, strReq, data, fromLang, toLang, new TranslateListener() {
            @Override
            public void onSuccess(int result, String flan, String res, String finalResult) {

                CLog.d(TAG, "jicheng reTranslate:" + data + ";" + res);
                // When the text comes back unchanged, the request is repeated with from and to
                // swapped, and only the second result is returned.
                if (TextUtils.equals(data, res)) {
                    /**
                     * 再做一次翻译
                     */
                    chengClient.getTranslate(WSSArgs.context, finalResult2, toType, strReq, data, toLang, fromLang, new TranslateListener() {
                        @Override
                        public void onSuccess(int result, String flan, String res, String finalResult) {

                            CLog.d(TAG, "flan2:" + flan + ";flan1:" + relang1 + finalResult);
                            // The second call's code is ignored; onComplete always gets 0, even
                            // when the JSON carries an error number.
                            back.onComplete(0, finalResult);

                        }
                    });
                } else {
                    // Failed translations also end here, because JiChengClient reports them
                    // through onSuccess; the error shows only inside the serialized bean.
                    back.onComplete(0, finalResult);
                }
            }
        });


    }


    private void sendHead(SocketClient client) {

        if (client.isConnected()) {
            String head = Header.getJson(TenantController.getController().getIntent(sid));

            CLog.d(TAG, "head is:" + head);
            client.send(Header.getHead(head));
            client.send(head.getBytes());
        }
    }

    /**
     * A single callback for both outcomes: result is 0 on success, otherwise an SDK error code or
     * -1.
     */
    public interface TranslateListener {
        void onSuccess(int result, String flan, String res, String finalResult);
    }


    private synchronized void returnResult() {
        if (mustGiveBack == 1 && !TextUtils.isEmpty(result1)) {

            CLog.d("Jichengres1", result1);
            back.onComplete(0, result1);
            return;
        }

        if (mustGiveBack == 2 && !TextUtils.isEmpty(result2)) {
            CLog.d("Jichengres2", result2);
            back.onComplete(0, result2);
            return;
        }

        if (!TextUtils.isEmpty(goLang)) {
            CLog.d(TAG, relang1 + ";" + relang2 + ";" + goLang + ";" + tarText1 + ";" + tarText2 + ";" + data);
            if (TextUtils.equals(goLang, relang1)) {
                relang1 = "";
                if (TextUtils.equals(tarText1, data)) {
                    if (TextUtils.isEmpty(result2)) {
                        mustGiveBack = 2;
                    } else {
                        if (TextUtils.equals(tarText2, data)) {
                            /**
                             * 两个都复述
                             */
                            CLog.u("exception", result2);
                        }
                        CLog.d("Jichengres3", result2);
                        back.onComplete(0, result2);
                    }
                } else {
                    CLog.d("Jichengres4", result1);
                    back.onComplete(0, result1);
                }
            }


            if (TextUtils.equals(goLang, relang2)) {
                relang2 = "";
                if (TextUtils.equals(tarText2, data)) {
                    if (TextUtils.isEmpty(result2)) {
                        mustGiveBack = 1;
                    } else {
                        CLog.d("Jichengres5", result1);
                        if (TextUtils.equals(tarText1, data)) {
                            /**
                             * 两个都复述
                             */
                            CLog.u("exception", result1);
                        }
                        back.onComplete(0, result1);
                    }
                } else {
                    CLog.d("Jichengres6", result2);
                    back.onComplete(0, result2);
                }

            }


            if (!TextUtils.equals(fromLang.split("-")[0], goLang) && !TextUtils.equals(toLang.split("-")[0], goLang) && !TextUtils.isEmpty(tarText1) && !TextUtils.isEmpty(tarText2)) {
                CLog.d("Jichengres7", result1);
                back.onComplete(0, result1);
            }
        }

    }

    private int getCode(String lang) {
        if (TextUtils.equals("zh", lang)) {
            return 1;
        } else if (TextUtils.equals("en", lang)) {
            return 1;
        } else if (TextUtils.equals("ko", lang)) {
            return 1;
        } else if (TextUtils.equals("ja", lang)) {
            return 1;
        } else if (TextUtils.equals("th", lang)) {
            return 1;
        } else if (TextUtils.equals("es", lang)) {
            return 1;
        } else {
            return 0;
        }

    }


    /**
     * Maps the numeric language ids in asr_param to the codes sent to the SDK; ids outside 1 to 7
     * give an empty string.
     */
    private String getStrLang(int type) {
        if (type == 1) {
            return "zh-CN";
        } else if (type == 2) {
            return "en";
        } else if (type == 3) {
            return "ko";
        } else if (type == 4) {
            return "ja";
        } else if (type == 5) {
            return "th";
        } else if (type == 6) {
            return "es";
        } else if (type == 7) {
            return "es";
        }
        return "";
    }
}
