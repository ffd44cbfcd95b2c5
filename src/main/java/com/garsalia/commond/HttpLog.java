/*
 * Builds error and event reports as JSON and posts them to a device-event endpoint. Each public
 * log method fills a bean and serialises it into a string with one shared Gson. It then hands that
 * string to send, which wraps it with the event type, the time, the numeric code and fixed app
 * fields as form parameters. fromCode turns raw ASR and TTS error numbers into the HttpErrorEnum
 * whose code becomes the report's top-level code.
 */
package com.garsalia.commond;

import com.welnonix.lib_base.retrofit.XRetrofit;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.google.gson.Gson;
import com.garsalia.bean.BaseHttpResponse;
import com.garsalia.bean.HttpLogAdvertBean;
import com.garsalia.bean.HttpLogBean;
import com.garsalia.bean.log.ASRMsgBean;
import com.garsalia.bean.log.F5Bean;
import com.garsalia.component.DeviceComponent;
import com.garsalia.enums.EAIError;

import java.util.Map;

public class HttpLog {
    private final Gson gson = new Gson();

    private static HttpLog instance;

    private HttpLog() {


    }

    /**
     * The private constructor makes this the only way to obtain the instance.
     */
    public static HttpLog getInstance() {
        if (instance == null) {
            synchronized (HttpLog.class) {
                if (instance == null) {
                    instance = new HttpLog();
                }
            }
        }
        return instance;
    }

    /**
     * 上传F5信息
     */
    public void logF5(String type, HttpErrorEnum errorEnum, String f5) {
        // Device code and serial number are read from DeviceComponent at call time, alongside the
        // given F5 text and the enum's code and message.
        F5Bean f5Bean = new F5Bean();
        f5Bean.setDevVersion(DeviceComponent.getInstance().getDeviceCode());
        f5Bean.setSn(DeviceComponent.getInstance().getDeviceSn());
        f5Bean.setF5(f5);
        f5Bean.setErrorcode(errorEnum.getCode());
        f5Bean.setMsg(errorEnum.getMsg());
        String message = gson.toJson(f5Bean);
        send(type, message, errorEnum);
    }

    /**
     * 上传广告语上报
     */
    public void logAdvert(String type, HttpErrorEnum errorEnum, String url) {
        // The advert body holds only the error code and the url, without the enum message.
        HttpLogAdvertBean httpLogAdvertBean = new HttpLogAdvertBean();
        httpLogAdvertBean.setErrorCode(errorEnum.getCode());
        httpLogAdvertBean.setUrl(url);
        String message = gson.toJson(httpLogAdvertBean);
        send(type, message, errorEnum);
    }

    /**
     * 基础上传错误信息code+msg
     */
    public void logError(String type, HttpErrorEnum errorEnum) {
        HttpLogBean errorLog = new HttpLogBean();
        errorLog.setErrorCode(errorEnum.getCode());
        errorLog.setMsg(errorEnum.getMsg());
        String message = gson.toJson(errorLog);
        send(type, message, errorEnum);
    }

    public void logRemark(String type, HttpErrorEnum errorEnum, String errorMsg) {
        // Builds the same body as logError plus the caller's free-text remark.
        HttpLogBean errorLog = new HttpLogBean();
        errorLog.setErrorCode(errorEnum.getCode());
        errorLog.setMsg(errorEnum.getMsg());
        errorLog.setRemark(errorMsg);
        String message = gson.toJson(errorLog);
        send(type, message, errorEnum);
    }

    public void logAsrError(String type, int errorCode, String sid) {
        // fromCode falls back to ERROR for unlisted numbers, so code 999 is still sent. Its
        // top-level code is -1, while the body carries whatever EAIError.convert makes of 999.
        HttpErrorEnum errorEnum = fromCode(errorCode);
        if (errorEnum == null)
            return;
        // The body's code and text come from EAIError, not from HttpErrorEnum, so the two codes in
        // one report can differ; for example, 120 gives a top-level code of -102.
        EAIError error = EAIError.convert(errorCode);
        ASRMsgBean errorLog = new ASRMsgBean();
        errorLog.setErrorCode(error.code);
        errorLog.setMsg(error.info);
        errorLog.setSid(sid);
        String message = gson.toJson(errorLog);
        send(type, message, errorEnum);
    }

    /**
     * @param type             上传日志的类型
     * @param commandAiRequest 服务端请求message参数格式
     * @param errorEnum        错误枚举类
     */
    private void send(String type, String commandAiRequest, HttpErrorEnum errorEnum) {
        // The outcome is only printed: nothing is retried and nothing is returned to the caller.
        XRetrofit.getInstance()
                .setBaseUrl("https://prod.translate.example:5002")
                .post(BaseHttpResponse.class, "/v1/api/device/event", new ResultCallback<BaseHttpResponse>() {
                    @Override
                    public void fillParams(Map<String, String> params) {
                        params.put("system", "android");
                        params.put("type", type);
                        // createTime is read from the clock when XRetrofit asks for the
                        // parameters, in epoch milliseconds.
                        params.put("createTime", String.valueOf(System.currentTimeMillis()));
                        params.put("code", String.valueOf(errorEnum.getCode()));
                        // message carries the bean's JSON as one string value, and version is a
                        // fixed literal rather than a value read from the build.
                        params.put("message", commandAiRequest);
                        params.put("version", "1.2.7");
                    }

                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        System.out.println("[LOG]----------------------------------->SUCCESS");
                    }

                    @Override
                    public void onError(Throwable t) {
                        System.out.println("[LOG]----------------------------------->FAILED");
                    }
                });

    }

    /**
     * Several raw numbers share a target: 110, 120 and 130 all become ASR_TRANSLATE (-102), and
     * 161 and 170 become ASR_NO_SPEECH (-105). The switch unboxes the Integer argument, so null
     * throws NullPointerException. Any other unlisted number returns ERROR (-1), never null.
     */
    public static HttpErrorEnum fromCode(Integer code) {
        switch (code) {
            case 10003:
                return HttpErrorEnum.ASR_TEXT_ERROR;
            case 10005:
                return HttpErrorEnum.TTS_OVS_ERROR;
            case 110:
            case 120:
            case 130:
                return HttpErrorEnum.ASR_TRANSLATE;
            case 100:
                return HttpErrorEnum.ASR_INTENT_TIME_OUT;
            case 140:
            case 150:
            case 160:
                return HttpErrorEnum.ASR_INTENT_ERROR;
            case 170:
            case 161:
                return HttpErrorEnum.ASR_NO_SPEECH;
            case 201:
                return HttpErrorEnum.TTS_TOKEN_SPARK_ERROR;
            case 202:
                return HttpErrorEnum.TTS_TOKEN_SPARK_RESPONSE;
            case 203:
                return HttpErrorEnum.TTS_TOKEN_BING_ERROR;
            case 204:
                return HttpErrorEnum.TTS_TOKEN_BING_ERROR_RESPONSE;
            case 10000:
                return HttpErrorEnum.TTS_BING_ERROR;
            default:
                return HttpErrorEnum.ERROR;
        }
    }

    /**
     * Each constant's code is what send puts in the code parameter. Its msg is copied into the
     * JSON body by logF5, logError and logRemark.
     */
    public enum HttpErrorEnum {
        ERROR(-1, "未知异常"),

        //文本翻译相关 -1XX (ASR)
        ASR_TEXT_ERROR(-100, "文本翻译错误"),
        ASR_TEXT_EMPTY(-101, "识别结果为空"),

        ASR_TRANSLATE(-102, "识别结果错误"),
        ASR_INTENT_TIME_OUT(-103, "服务端超时"),
        ASR_INTENT_ERROR(-104, "服务端错误"),
        ASR_NO_SPEECH(-105, "唤醒后未说话"),

        //语音合成相关-2XX (TTS OVS)
        TTS_OVS_ERROR(-200, "TTS OVS 错误"),

        //获取tts token相关 -3XX
        TTS_TOKEN_SPARK_ERROR(-301, "SPARK TOKEN请求失败"),
        TTS_TOKEN_SPARK_RESPONSE(-302, "SPARK token 成功，返回错误"),
        TTS_TOKEN_BING_ERROR(-303, "bing TOKEN请求失败"),
        TTS_TOKEN_BING_ERROR_RESPONSE(-304, "bing TOKEN请求失败"),

        //获取tts数据相关
        TTS_BING_ERROR(-305, "请求bing失败"),
        TTS_BING_RESPONSE(-306, "请求肥200"),
        TTS_BING_RESPONSE_EMPTY(-307, "tts success but data is empty"),
        TTS_MP3_PCM(-308, "mp3-->pcm error"),
        TTS_PCM_G722(-309, "PCM-->G722 error"),

        //获取BLE相关--4XX
        BLE_REFUSED(-401, "设备拒绝绑定"),
        BLE_CONNECT_ERROR(-402, "设备连接失败"),
        BLE_MUCH_DEV(-403, "设备干扰"),
        BLE_ERROR_2(-404, "ERROR == 2"),
        BLE_DISCONNECT(-405, "非主动断开设备"),
        DEV_CODE(-406, "设备状态"),
        BLE_UPDATE(-407, "固件升级"),

        //录音相关 -5XX
        RECORD_ERROR_POWER_OVER(-501, "电池电量过低"),
        RECORD_ERROR_TIME_OUT(-502, "timeout"),
        RECORD_ERROR_MEMORY_OVER(-503, "存储空间不足"),
        RECORD_ERROR_BLE_DISCONNECT(-504, "蓝牙断开连接"),
        RECORD_ERROR_BLE_1406(-506, "收到1406"),
        RECORD_ERROR_BLE_TIME(-507, "时长统计"),
        RECORD_ERROR_MAX_TIME(-508, "超过最大时长"),

        /****************广告语****************/
        ADVERT(-601, "广告"),
        ;
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        HttpErrorEnum(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
