/*
 * Enumerates error outcomes for recognition, translation, speech synthesis, token requests and
 * network steps. Each constant has an int code, a Chinese description and six raw audio resource
 * ids, one unsuffixed and one each for English, Japanese, Spanish, Korean and Thai. convert maps
 * an incoming int code to a constant through a switch and falls back to ERROR, and callers then
 * read the public fields directly.
 */
package com.garsalia.enums;

import com.garsalia.translator.R;

public enum EAIError {

    /**
     * OK passes 0 in all six resource slots, as do the token, intent-connect and download
     * constants further down.
     */
    OK(0, "成功",0,0,0,0,0,0),
    ERROR(1, "失败",R.raw.request_timeout,R.raw.request_timeout_en,R.raw.request_timeout_jp,R.raw.request_timeout_es,R.raw.request_timeout_ko,R.raw.request_timeout_th),
    INTER_ASR_2(2, "识别失败，请稍后重试",R.raw.xbmtq_01,R.raw.xbmtq_01_en,R.raw.xbmtq_01_jp,R.raw.xbmtq_01_es,R.raw.xbmtq_01_ko,R.raw.xbmtq_01_th),
    INTER_ASR_3(3, "翻译失败请稍后重试",R.raw.translationerror,R.raw.translationerror_en,R.raw.translationerror_jp,R.raw.translationerror_es,R.raw.translationerror_ko,R.raw.translationerror_th),


    // 错误编号转义
    NETWORK_LONG_TIMEOUT_ERROR(100, "网络超时",R.raw.request_timeout,R.raw.request_timeout_en,R.raw.request_timeout_jp,R.raw.request_timeout_es,R.raw.request_timeout_ko,R.raw.request_timeout_th),
    /**
     * SPEECH_OTHER_ERROR through SERVER_ERROR reuse the request_timeout resources, so only their
     * code and description tell them apart.
     */
    SPEECH_OTHER_ERROR(110, "识别无语义",R.raw.request_timeout,R.raw.request_timeout_en,R.raw.request_timeout_jp,R.raw.request_timeout_es,R.raw.request_timeout_ko,R.raw.request_timeout_th),
    INTENT_INCOMPLETE_FM_ERROR(120, "语义不完整",R.raw.request_timeout,R.raw.request_timeout_en,R.raw.request_timeout_jp,R.raw.request_timeout_es,R.raw.request_timeout_ko,R.raw.request_timeout_th),
    INTENT_INCOMPLETE_MUSIC_ERROR(130, "语义不完整",R.raw.request_timeout,R.raw.request_timeout_en,R.raw.request_timeout_jp,R.raw.request_timeout_es,R.raw.request_timeout_ko,R.raw.request_timeout_th),
    SERVER_ERROR(140, "服务器返回错误",R.raw.request_timeout,R.raw.request_timeout_en,R.raw.request_timeout_jp,R.raw.request_timeout_es,R.raw.request_timeout_ko,R.raw.request_timeout_th),
    UNKNOWN_ERROR(150, "未知错误",R.raw.xbmtq_01,R.raw.xbmtq_01_en,R.raw.xbmtq_01_jp,R.raw.xbmtq_01_es,R.raw.xbmtq_01_ko,R.raw.xbmtq_01_th),
    NETWORK_DISCONNECT_ERROR(160, "网络连接断开",R.raw.request_timeout,R.raw.request_timeout_en,R.raw.request_timeout_jp,R.raw.request_timeout_es,R.raw.request_timeout_ko,R.raw.request_timeout_th),
    NO_SPEECH_ERROR(170, "唤醒未说话",R.raw.request_timeout,R.raw.request_timeout_en,R.raw.request_timeout_jp,R.raw.request_timeout_es,R.raw.request_timeout_ko,R.raw.request_timeout_th),


    /**
     * ASR_ERROR and ASR_ERROR_RETRY share the same description and resources and differ only in
     * code, 10001 versus 10003.
     */
    ASR_ERROR(10001, "asr发生错误",R.raw.xbmtq_01,R.raw.xbmtq_01_en,R.raw.xbmtq_01_jp,R.raw.xbmtq_01_es,R.raw.xbmtq_01_ko,R.raw.xbmtq_01_th),
    ASR_ERROR_RETRY(10003, "asr发生错误",R.raw.xbmtq_01,R.raw.xbmtq_01_en,R.raw.xbmtq_01_jp,R.raw.xbmtq_01_es,R.raw.xbmtq_01_ko,R.raw.xbmtq_01_th),
    NETWORK_ERROR(161, "网络连接断开",R.raw.checknetwork,R.raw.checknetwork_en,R.raw.checknetwork_jp,R.raw.checknetwork_es,R.raw.checknetwork_ko,R.raw.checknetwork_th),

    /**
     * Codes 162 to 167 have no case in convert, so an incoming 162 returns ERROR rather than
     * PAY_LANGUAGE_TH_OVER; these constants are reached by name, not through convert. The Thai and
     * Spanish expiry entries have their own unsuffixed and English resources but reuse
     * other_language_over for the other four slots.
     */
    PAY_LANGUAGE_TH_OVER(162, "泰语服务到期",R.raw.th_over,R.raw.th_over_en,R.raw.other_language_over_jp,R.raw.other_language_over_es,R.raw.other_language_over_ko,R.raw.other_language_over_th),
    PAY_LANGUAGE_ES_OVER(163, "西班牙服务到期",R.raw.es_over,R.raw.es_over_en,R.raw.other_language_over_jp,R.raw.other_language_over_es,R.raw.other_language_over_ko,R.raw.other_language_over_th),
    PAY_LANGUAGE_OTHER_OVER(164, "其他语言包到期",R.raw.other_language_over,R.raw.other_language_over_en,R.raw.other_language_over_jp,R.raw.other_language_over_es,R.raw.other_language_over_ko,R.raw.other_language_over_th),
    /**
     * Only the unsuffixed and English slots hold resources; the Japanese, Spanish, Korean and Thai
     * slots are 0.
     */
    LANGUAGE_NOT_CAN_USE(165, "请重启手机APP后再使用",R.raw.tw_not_can_use,R.raw.tw_not_can_use_en,0,0,0,0),
    RECORD_MEMORY_OUT(166, "手机存储空间不足",R.raw.memory_out,R.raw.memory_out_en,R.raw.memory_out_jp,R.raw.memory_out_es,R.raw.memory_out_ko,R.raw.memory_out_th),
    POWER_NOT_GOOD(167, "设备电量低，请充电",R.raw.power_not_good,R.raw.power_not_good_en,R.raw.power_not_good_jp,R.raw.power_not_good_es,R.raw.power_not_good_ko,R.raw.power_not_good_th),




    TRANSLATOR_ERROR(10002, "翻译发生错误",R.raw.checknetwork,R.raw.checknetwork_en,R.raw.checknetwork_jp,R.raw.checknetwork_es,R.raw.checknetwork_ko,R.raw.checknetwork_th),
    TTS_OVS_ERROR(10005, "tts OVS 发生错误",R.raw.ttserror,R.raw.ttserror_en,R.raw.ttserror_jp,R.raw.ttserror_es,R.raw.ttserror_ko,R.raw.ttserror_th),
    /**
     * Codes 201 to 204 carry no resource in any slot.
     */
    TTS_TOKEN_SPARK_ERROR(201, "SPARK TOKEN请求失败",0,0,0,0,0,0),
    TTS_TOKEN_SPARK_RESPONSE(202, "SPARK token 成功，返回错误",0,0,0,0,0,0),
    TTS_TOKEN_BING_ERROR(203, "bing TOKEN请求失败",0,0,0,0,0,0),
    TTS_TOKEN_BING_ERROR_RESPONSE(204, "bing TOKEN请求失败",0,0,0,0,0,0),
    TTS_ERROR(10000, "tts发生错误",R.raw.ttserror,R.raw.ttserror_en,R.raw.ttserror_jp,R.raw.ttserror_es,R.raw.ttserror_ko,R.raw.ttserror_th),
    BING_CONNECT_FAIL(10100, "bing连接服务器失败",R.raw.checknetwork,R.raw.checknetwork_en,R.raw.checknetwork_jp,R.raw.checknetwork_es,R.raw.checknetwork_ko,R.raw.checknetwork_th),
    INTENT_CONNECT_ERROR(180, "网络连接失败",0,0,0,0,0,0),
    DOWNLOAD_ERROR(190, "下载音频失败",0,0,0,0,0,0),
    ;

    /**
     * Public, non-final fields that callers read directly; the constructor boxes its int arguments
     * into them.
     */
    public Integer code;
    public String info;
    public Integer resource;
    public Integer resEn;
    public Integer resTH;
    public Integer resJp;
    public Integer resES;
    public Integer resKO;

    /**
     * The parameters come in the order unsuffixed, English, Japanese, Spanish, Korean, Thai, which
     * every constant follows, while the fields declare resTH before resJp. Assignment goes by
     * name, so only the parameter order has to match the constants.
     */
    EAIError(int code, String info, int resource,int resEn,int resJp,int resES,int resKO,int resTH) {
        this.code = code;
        this.info = info;
        this.resource = resource;
        this.resEn = resEn;
        this.resTH = resTH;
        this.resJp = resJp;
        this.resES = resES;
        this.resKO = resKO;
    }

    /**
     * convert(c).code usually equals c, but case 100 returns NETWORK_DISCONNECT_ERROR, whose code
     * is 160, and no case returns NETWORK_LONG_TIMEOUT_ERROR.
     */
    public static EAIError convert(int code) {
        // 错误编号转义
        switch (code) {
            case 0:
                return OK;
            case 100:
                return NETWORK_DISCONNECT_ERROR;
                case 110:
                return SPEECH_OTHER_ERROR;
                case 120:
                return INTENT_INCOMPLETE_FM_ERROR;
                case 130:
                return INTENT_INCOMPLETE_MUSIC_ERROR;
                case 140:
                return SERVER_ERROR;
                case 150:
                return UNKNOWN_ERROR;
                case 160:
                return NETWORK_DISCONNECT_ERROR;
                case 161:
                return NETWORK_ERROR;
                case 170:
                return NO_SPEECH_ERROR;


            case 1:
                return ERROR;
            case 2:
                return INTER_ASR_2;
                case 3:
                return INTER_ASR_3;

            case 10000:
                return TTS_ERROR;
                case 10001:
                return ASR_ERROR;
                case 10002:
                return TRANSLATOR_ERROR;
                case 10003:
                return ASR_ERROR_RETRY;

                case 10005:
                return TTS_OVS_ERROR;
                case 10100:
                return BING_CONNECT_FAIL;
                case 180:
                return INTENT_CONNECT_ERROR;

            case 190:
                return DOWNLOAD_ERROR;

            case 201:
                return TTS_TOKEN_SPARK_ERROR;
                case 202:
                return TTS_TOKEN_SPARK_RESPONSE;
                case 203:
                return TTS_TOKEN_BING_ERROR;
                case 204:
                return TTS_TOKEN_BING_ERROR_RESPONSE;
            // Any other code, negative ones included, yields ERROR instead of null, so callers
            // always get a constant; for example, convert(999) returns ERROR with code 1.
            default:
                return ERROR;
        }
    }
}
