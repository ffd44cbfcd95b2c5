package com.cm.speech.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cm.speech.ASRContext;
import com.cm.speech.a_2;
import com.cm.speech.b_2;
import com.cm.speech.c_2;
import com.cm.speech.sdk.listener.SpeechResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CmAsr包装类，启动ASR引擎进行语音识别。
 */
class CmAsrWrapper implements b_2 {

    private static final String TAG = "CmAsrWrapper";

    private static CmAsrWrapper mCmAsrWrapper;

    private Intent mIntent;
    private SpeechResultListener mLis;
    private String mServiceUrl;
    private a_2 mAsrEngine;
    private boolean hasContent;
    public final boolean mContinuousRecognition = true;
    private boolean isStart;
    private String mInputFile;
    private int from;
    private int to;

    private CmAsrWrapper() {
    }

    public static CmAsrWrapper getInstance() {

        if (mCmAsrWrapper == null) {
            mCmAsrWrapper = new CmAsrWrapper();
        }
        return mCmAsrWrapper;
    }

    public void setLanguageRange(int[] range) {
        try {
            JSONArray array = new JSONArray();
            for (int x : range) {
                array.put(x);
            }
            JSONObject param = new JSONObject();
            param.put("range", array);
            param.put("from", from);
            param.put("to", to);
            mAsrEngine.b(param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fromLanguage(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public void init(Context context) {
        com.cm.speech.b.a_2.b(TAG,
                "============================ASR Init!============================");
        if (context == null) {
            throw new IllegalArgumentException("context is null !!!");
        }

        mServiceUrl = c_2.a_2.a();

        mAsrEngine = new a_2(context, this);

        initParams();
        updateUserParams("");
        startListening();
    }

    public boolean startUnderstanding() {
        boolean listeningResult = false;
        com.cm.speech.b.a_2.a(TAG,
                "mAsrEngine.resume() :");
        return listeningResult;
    }

    public void setHostUrl(String url) {
        if (null != mIntent && null != mAsrEngine) {
            mAsrEngine.d(url);
        }
    }

    public void stopUnderstanding() {
        com.cm.speech.b.a_2.a(TAG,
                "stopListening() :");
        if (mAsrEngine != null) {
            mAsrEngine.a();
        }
    }

    public void recycle() {
        com.cm.speech.b.a_2.a(TAG,
                "--->**** CmAsrWrapper recycle **** --->");
        if (mAsrEngine != null) {
            com.cm.speech.b.a_2.a(TAG, "mAsrEngine.cancel()");
            mAsrEngine.a();
            com.cm.speech.b.a_2.a(TAG, "mAsrEngine.destroy()");
            mAsrEngine.b();
        }
    }

    private void initParams() {
        Intent intent = new Intent();

        intent.putExtra("wakeup_words", c_2.a_2.e);
        intent.putExtra("wakeup_res_file", c_2.a_2.b);
        intent.putExtra("license_file", c_2.a_2.c);
        intent.putExtra("vad_res_file", c_2.a_2.d);
        intent.putExtra("channel_stereo", true);

        intent.putExtra("url", mServiceUrl);
        intent.putExtra("pid", c_2.a_2.f);
        intent.putExtra("protocol", c_2.a_2.g);
        intent.putExtra("package_len_mills", 60);
        intent.putExtra("wakeup_url", c_2.a_2.b());

        mIntent = intent;
    }

    /**
     * accessToken采用自定义计算签名的方法
     *
     * @param accessToken 用户accessToken
     */
    public void updateUserParams(String accessToken) {
        String commentArguments = ServiceApiInvokeTool.getCommentArgumentsBySign(accessToken);
        com.cm.speech.b.a_2.c(TAG, "commentArguments=" + commentArguments);

        mAsrEngine.c(commentArguments);
    }

    void startListening() {

        com.cm.speech.b.a_2.a(TAG,
                "startListening");

        if (!TextUtils.isEmpty(mInputFile)) {
            mIntent.putExtra("channel_stereo", false);
            mIntent.putExtra("input_file", mInputFile);

            com.cm.speech.b.a_2.a(TAG,
                    "auto test InputFile " + mInputFile);

            mInputFile = null;
        } else {
            mIntent.removeExtra("input_file");
        }
        if (mContinuousRecognition) {
            com.cm.speech.b.a_2.a(TAG,
                    "mContinuousRecognition = true");
            mAsrEngine.a(ASRContext.EngineType.CONTINUOUS);
        }
        mAsrEngine.a(mIntent);
    }

    @Override
    public void onEvent(int eventType, Bundle bundle) {
        if (mLis == null) {
            com.cm.speech.b.a_2.c(TAG,
                    "mLis is null !!!");
            return;
        }
        String sid = null;
        switch (eventType) {
            case 10023:
                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_RESULT_LONG_OTHER");
                if (!hasContent) {
                    break;
                }
                // 有内容时继续按唤醒结果处理
            case 10005:

                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_WAKEUP_RESULT");

                isStart = false;
                hasContent = false;
                mLis.onWakeUpReady();
                break;
            case 10009:
                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_SPEECH_READY");
                break;
            case 10010:
                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_SPEECH_BEGIN");
                if (!isStart) {
                    mLis.onStartSpeech();
                }
                isStart = true;
                break;
            case 10011:
                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_SPEECH_END");
                break;
            case 10012:
                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_SPEECH_VOLUME");
                break;
            case 10015:

                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_SPEECH_PARTIAL");
                onBundleArrive(bundle);
                break;
            case 10014:

                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_SPEECH_RESULTS");
                onBundleArrive(bundle);
                break;
            case 10017:
                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_SPEECH_EXIT");
                break;
            case 10002:
                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_ERROR_TYPE:" + "  errorCode: " + bundle.getInt("asr_error_main_id"));
                int errorCode = bundle.getInt("asr_error_id");
                if (errorCode == 2113) {
                    break;
                }
                mLis.onSpeechError(150, null);
                break;
            case 10019:
                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_NETWORK_DISCONNECT");
                if (mLis != null) {
                    mLis.onSpeechError(160, null);
                }
                break;
            case 10020:

                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_SPEECH_TIMEOUT");
                mLis.onSpeechError(170, null);
                break;
            case 10022:
                com.cm.speech.b.a_2.c(TAG,
                        "Er.EVENT_RESULT_FINAL_TIMEOUT");
                if (bundle != null) {
                    sid = bundle.getString("sid");
                }
                mLis.onSpeechError(100, sid);
                hasContent = true;
                break;
            default:
                break;
        }
    }

    private void onBundleArrive(Bundle bundle) {
        boolean debugMode = OrionSDK.isDebugMode;

        com.cm.speech.b.a_2.a(TAG,
                "bundle: " + bundle.toString());
        NaturalLanguageUnderstanding understanding =
                SpeechResultParser.buildNLUResult(bundle);
        if (understanding == null) {
            return;
        }

        //过滤无效命令
        if ("other".equalsIgnoreCase(understanding.getIntent())
                || "single_other".equalsIgnoreCase(understanding.getIntent())) {
            return;
        }

        com.cm.speech.b.a_2.a(TAG,
                "understanding: " + understanding);
        mLis.onSpeechResult(understanding);
    }

    public void setSpeechResultLis(SpeechResultListener lis) {
        Log.d(TAG, "setSpeechResultLis--" + lis);
        if (lis == null) {
            throw new IllegalArgumentException("SpeechResultListener is null !!!");
        }
        mLis = lis;
    }

    public void inputAudioBuffer(int protocolType, byte[] buffer, int offset, int length) {
        if (null != mAsrEngine) {
            mAsrEngine.a(getProtocal(protocolType));
            mAsrEngine.a(offset, buffer, length);
        }
    }

    public String getProtocal(int pType) {

        final String PROTOCOL_OPUS_NEW = "400";
        final String PROTOCOL_FVAD = "309";
        final String PROTOCOL_HBE = "402";

        String pType_str;

        switch (pType) {
            case 1:
                pType_str = PROTOCOL_OPUS_NEW;
                break;
            case 2:
                pType_str = PROTOCOL_FVAD;
                break;
            case 3:
                pType_str = PROTOCOL_HBE;
                break;
            default:
                pType_str = PROTOCOL_OPUS_NEW;
                break;
        }

        return pType_str;
    }
}
