/*
 * Receives every packet from the speech server and decides where it goes next. onComplete first
 * tries the translation-server format, a JSON object with a "Sid" key, and turns it into a
 * ResultBean. When that key is absent, it parses the record as a ResultBean directly. Either way
 * the result goes to the next tenant that TenantController returns for the session, or to the
 * registered ServiceCallBack when none is left. Languages and retry counts come from the intent
 * that TenantController stores for each sid, and destroy, close and failure events are forwarded
 * unchanged to the same callback.
 */
package com.cm.speech.localservice.results;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.BaseTenant;
import com.cm.speech.localservice.TenantController;
import com.cm.speech.localservice.cmcm.CmTenant;
import com.cm.speech.localservice.wss.DataInfo;
import com.cm.speech.localservice.wss.ServiceCallBack;
import com.cm.speech.localservice.wss.WSSEngine;
import com.cm.speech.sdk.util.LanguageCodes;
import com.cm.speech.sdk.util.TenantConfigHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class ResultParser implements ServiceCallBack {

    /**
     * The shared instance is created on the first getParser call. setServiceCallBack must run
     * before any event arrives, since every handler calls callBack directly.
     */
    private static ResultParser parser;
    private ServiceCallBack callBack;
    private final String TAG = "ResultParser";
    private Context context;

    private BaseTenant tenant;

    private ResultParser() {

    }

    public static ResultParser getParser() {
        if (parser == null) {
            parser = new ResultParser();
        }
        return parser;
    }

    public void setServiceCallBack(ServiceCallBack callBack) {
        this.callBack = callBack;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(int result, String record) {
        CLog.d(TAG, "服务端返回数据：" + record);
        // An empty record is dropped without any callback.
        if (TextUtils.isEmpty(record)) return;

        try {

            JSONObject jsonObject = JSONObject.parseObject(record);
            String sid = jsonObject.getString("Sid");
            // A record without Sid, or one whose parsing throws, skips this block and is handled
            // by the ResultBean parsing further down.
            if (!TextUtils.isEmpty(sid)) {
                ResultBean resultBean = new ResultBean();
                ResultBean.Asr_paramEntity asr_param = new ResultBean.Asr_paramEntity();
                asr_param.setPkg_type("translate");
                asr_param.setErr_no(result);
                asr_param.setSid(sid);
                asr_param.setStatus(3);

                String asr = jsonObject.getString("AsrText");

                if (result != 0) {
                    int retryTimes = TenantController.getController().getIntent(sid).getIntExtra("retryTimes", 0);
                    // A failing code whose decimal form starts with 3, e.g. 3001, is retried while
                    // recognised text exists and the session's retryTimes is above 0. Each retry
                    // stores the count minus one, so a start value of 2 allows two retries before
                    // the error is reported.
                    if (("" + result).startsWith("3") && !TextUtils.isEmpty(asr) && retryTimes > 0) {
                        retryTimes = retryTimes - 1;
                        TenantController.getController().getIntent(sid).putExtra("retryTimes", retryTimes);
                        // The retry re-sends through a new CmTenant with an empty payload for the
                        // same sid, and returns without any callback for this packet.
                        DataInfo dataInfo = new DataInfo(sid, 0, new byte[0]);
                        CmTenant tenant1 = new CmTenant();
                        tenant1.sendData(dataInfo);
                        return;
                    }
                    asr_param.setError("error");
                    resultBean.setAsr_param(asr_param);
                    callBack.onComplete(result, JSON.toJSONString(resultBean));
                    return;
                }

                String srcLang = jsonObject.getString("SrcLang");
                // LangCode is the fallback when SrcLang is missing or empty.
                if (TextUtils.isEmpty(srcLang)) {
                    srcLang = jsonObject.getString("LangCode");
                }

                asr_param.setLang(TenantConfigHelper.getInstance().langToId(srcLang));

                ResultBean.Asr_contentEntity asr_content = new ResultBean.Asr_contentEntity();
                if (TextUtils.isEmpty(asr)) {
                    asr = "";
                }
                List<String> asrList = new ArrayList<>();
                asrList.add(asr);
                asr_content.setNbest(asrList);

                String textTr = jsonObject.getString("MtText");
                if (textTr == null) {
                    textTr = "";
                }

                // AsrLang holds the session's two locales under "a" and "b"; the pair is reordered
                // so that a is the source.
                JSONObject object = JSON.parseObject(TenantController.getController().getIntent(sid).getStringExtra("AsrLang"));
                String a = object.getString("a");
                String b = object.getString("b");
                // Only the language part of a, lower-cased, is compared: with a "en-US", b "zh-CN"
                // and srcLang "zh", "en" differs, so the pair swaps to from zh-CN and to en-US.
                if (!TextUtils.equals(srcLang, a.split("-")[0].toLowerCase())) {
                    a = object.getString("b");
                    b = object.getString("a");
                }
                int fromCode = LanguageCodes.localeToId(a);
                int toCode = LanguageCodes.localeToId(b);
                CLog.d(TAG, "to lang is:" + b);
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("trans_nbest", textTr);
                jsonObject1.put("from_type", fromCode);
                jsonObject1.put("to_type", toCode);

                resultBean.setAsr_content(asr_content);

                resultBean.setMt_result(JSON.toJSONString(jsonObject1));
                ResultBean.Tts_paramEntity tts_param = new ResultBean.Tts_paramEntity();
                resultBean.setTts_param(tts_param);

                resultBean.setAsr_param(asr_param);
                BaseTenant tenant = TenantController.getController().getNextTenant(sid);
                // The record is rebuilt with null fields written out, but it is used only when no
                // next tenant exists.
                record = JSON.toJSONString(resultBean, SerializerFeature.WRITE_MAP_NULL_FEATURES, SerializerFeature.QuoteFieldNames);
                if (tenant == null) {
                    callBack.onComplete(result, record);
                    return;
                }
                // The next tenant gets the bean object, not the JSON text.
                tenant.sendData(resultBean);
                return;
            }
        } catch (Exception ex) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ex.printStackTrace(new PrintStream(out));
            String exceptionStr = out.toString();
            CLog.d(TAG, exceptionStr);
        }


        try {
            // 把反馈数据转成类对象
            ResultBean resultBean = JSONObject.parseObject(record, ResultBean.class);
            // A record without asr_param throws here and is only logged.
            String sid = resultBean.getAsr_param().getSid();
            String currentName = TenantController.getController().getCurrentName(sid);
            CLog.d(TAG, "currentName：" + currentName);
            // 终止请求
            if (resultBean.getAsr_param().getErr_no() != 0) {
                // Any error in the parsed bean is reported with its own err_no, and the connection
                // is closed before any routing.
                callBack.onComplete(resultBean.getAsr_param().getErr_no(), record);
                WSSEngine.getHelper().closeConnection();
                return;

            }
            // server type 10001 passes the result straight through
            if (TenantController.getController().getIntent(sid) != null &&
                    TenantController.getController().getIntent(sid).getIntExtra("serverType", -100) == 10001) {
                callBack.onComplete(0, record);
                return;
            }


            // Sessions on the orion tenant, or with no current tenant name, go through the decoder
            // routing below; jicheng sessions are forwarded further down.
            if ("orion".equals(currentName) || TextUtils.isEmpty(currentName) ){
                try {
                    if (resultBean.getAsr_param() == null || resultBean.getAsr_param().getErr_no() != 0) {
                        String errNo = resultBean.getAsr_param().getErr_no() + "";
                        if (errNo.startsWith("-206")) {
                            int retryTimes = TenantController.getController().getRetryTimes(sid);
                            CLog.d(TAG, "retrytimes"+ retryTimes);

                            if (retryTimes < 1) {
                                if (callBack!= null) {
                                    callBack.onComplete(0, record);
                                }
                                return;
                            }

                            WSSEngine.getHelper().translate(sid, resultBean);
                        }
                    } else {

                        // Only a final packet (status 3) of type "decoder" is forwarded to the
                        // next tenant; any other packet goes straight to the callback.
                        if (resultBean.getAsr_param().getStatus() == 3 && resultBean.getAsr_param().getPkg_type().equals("decoder")) {
                            tenant = TenantController.getController().getNextTenant(sid);
                            if (tenant != null) {
                                tenant.sendData(resultBean);

                            } else {
                                if (record != null) {
                                    callBack.onComplete(0, record);
                                }
                            }
                        } else {
                            callBack.onComplete(0, record);
                        }
                        // end_flag 1 closes the connection after the packet has been delivered or
                        // forwarded.
                        if (resultBean.getAsr_param().getEnd_flag() == 1) {
                            ///是否需要关闭连接
                            CLog.d(TAG, "recive last data is:" + System.currentTimeMillis());
                            WSSEngine.getHelper().closeConnection();
                        }
                    }


                } catch (Exception e) {
                    // A failure while routing is reported with the bean's current err_no, and the
                    // connection is closed.
                    CLog.d(TAG, Log.getStackTraceString(e));
                    callBack.onComplete(resultBean.getAsr_param().getErr_no(), record);
                    WSSEngine.getHelper().closeConnection();
                }
            } else if ("jicheng".equals(currentName)){
                // For jicheng the result goes to the next tenant whatever its status; with no
                // tenant left, the raw record is passed to the callback.
                tenant = TenantController.getController().getNextTenant(sid);

                if(tenant == null){
                    callBack.onComplete(0, record);

                    return;
                }
                tenant.sendData(resultBean);

            }


        } catch (Exception ex) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ex.printStackTrace(new PrintStream(out));
            String exceptionStr = out.toString();
            CLog.d(TAG, exceptionStr);
        }
    }

    private String checkType(String sid, String type) {

        if (TextUtils.isEmpty(type.split("-")[1])) {
            //T的情况下的默认语种选择
            JSONObject object = JSON.parseObject(TenantController.getController().getIntent(sid).getStringExtra("T_default_pair"));
            if (object != null) {
                return object.getString(type);
            }
        }
        return type;
    }

    /**
     * Lifecycle events are only forwarded to the registered callback.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        callBack.onDestroy();
    }

    @Override
    public void onClosed() {
        callBack.onClosed();
    }

    @Override
    public void onFailed(String str) {
        callBack.onFailed(str);
    }


}
