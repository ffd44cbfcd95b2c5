/*
 * Wraps an ASREngine as one shared instance that receives the engine's events and passes
 * recognized speech to a SpeechResultListener. init creates the engine with this object as its
 * event listener, builds the start Intent, sends signed common parameters and starts continuous
 * listening at once. setSpeechResultLis should therefore be called before events arrive, because
 * onEvent drops every event while no listener is set. Audio can also be pushed through
 * inputAudioBuffer, which sets the protocol before each chunk. The flags isStart and hasContent
 * carry state from one event to the next.
 */
package com.cm.speech.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cm.speech.ASRContext;
import com.cm.speech.ASREngine;
import com.cm.speech.AsrEventListener;
import com.cm.speech.EnvironmentConfig;
import com.cm.speech.sdk.listener.SpeechResultListener;
import com.cm.speech.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CmAsr包装类，启动ASR引擎进行语音识别。
 */
class CmAsrWrapper implements AsrEventListener {

    private static final String TAG = "CmAsrWrapper";

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static CmAsrWrapper mCmAsrWrapper;

    /**
     * Built by initParams; startListening adds or removes the input_file extra on it before each
     * start.
     */
    private Intent mIntent;
    private SpeechResultListener mLis;
    private String mServiceUrl;
    private ASREngine mAsrEngine;
    /**
     * Set only by the final-timeout event (10022) and cleared by a wake-up result, so a following
     * 10023 event is handled as a wake-up only after such a timeout.
     */
    private boolean hasContent;
    /**
     * Always true, so startListening always switches the engine to CONTINUOUS before starting.
     */
    public final boolean mContinuousRecognition = true;
    /**
     * True from the first speech-begin event until the next wake-up result, so onStartSpeech fires
     * once per utterance even if speech-begin repeats.
     */
    private boolean isStart;
    /**
     * When non-empty at start, startListening passes it to the engine as input_file with stereo
     * off, then clears it, so only that one start reads the file.
     */
    private String mInputFile;
    /**
     * from and to are stored by fromLanguage and are sent only when setLanguageRange builds the mt
     * parameters.
     */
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

    /**
     * Builds the mt JSON from the given range plus the stored pair; for example range {1,2} with
     * from 3 and to 4 gives {"range":[1,2],"from":3,"to":4}. Requires init first, since mAsrEngine
     * is used directly. JSON errors are only printed, and the engine then receives nothing.
     */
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
            mAsrEngine.setMt(param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the pair; it takes effect at the next setLanguageRange call.
     */
    public void fromLanguage(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Order matters: the engine must exist before updateUserParams uses it, and initParams must
     * build mIntent before startListening reads it.
     */
    public void init(Context context) {
        Logger.info(TAG,
                "============================ASR Init!============================");
        if (context == null) {
            throw new IllegalArgumentException("context is null !!!");
        }

        // Read before initParams, which copies it into the url extra.
        mServiceUrl = EnvironmentConfig.AsrUrls.getAsrUrl();

        mAsrEngine = new ASREngine(context, this);

        initParams();
        // An empty token is used at init; a later call with a real token replaces the user params
        // on the engine.
        updateUserParams("");
        startListening();
    }

    public boolean startUnderstanding() {
        boolean listeningResult = false;
        Logger.debug(TAG,
                "mAsrEngine.resume() :");
        return listeningResult;
    }

    /**
     * Has no effect until init has run, because init creates both the Intent and the engine.
     */
    public void setHostUrl(String url) {
        if (null != mIntent && null != mAsrEngine) {
            mAsrEngine.setServerUrl(url);
        }
    }

    public void stopUnderstanding() {
        Logger.debug(TAG,
                "stopListening() :");
        if (mAsrEngine != null) {
            mAsrEngine.cancel();
        }
    }

    /**
     * Cancels any running recognition before destroying the engine.
     */
    public void recycle() {
        Logger.debug(TAG,
                "--->**** CmAsrWrapper recycle **** --->");
        if (mAsrEngine != null) {
            Logger.debug(TAG, "mAsrEngine.cancel()");
            mAsrEngine.cancel();
            Logger.debug(TAG, "mAsrEngine.destroy()");
            mAsrEngine.destroy();
        }
    }

    /**
     * Collects the engine start options; the values are taken from EnvironmentConfig as they
     * stand, and package_len_mills is fixed at 60.
     */
    private void initParams() {
        Intent intent = new Intent();

        intent.putExtra("wakeup_words", EnvironmentConfig.AsrUrls.asrUrlDev);
        intent.putExtra("wakeup_res_file", EnvironmentConfig.AsrUrls.asrUrlTest);
        intent.putExtra("license_file", EnvironmentConfig.AsrUrls.asrUrl);
        intent.putExtra("vad_res_file", EnvironmentConfig.AsrUrls.asrUrlBackup);
        intent.putExtra("channel_stereo", true);

        intent.putExtra("url", mServiceUrl);
        intent.putExtra("pid", EnvironmentConfig.AsrUrls.asrExtra);
        intent.putExtra("protocol", EnvironmentConfig.AsrUrls.asrExtra2);
        intent.putExtra("package_len_mills", 60);
        intent.putExtra("wakeup_url", EnvironmentConfig.AsrUrls.getWakeupUrl());

        mIntent = intent;
    }

    /**
     * accessToken采用自定义计算签名的方法
     *
     * @param accessToken 用户accessToken
     */
    public void updateUserParams(String accessToken) {
        // The result is the CommentArguments JSON with "&sign=" and its signature appended, and it
        // is passed to the engine unchanged.
        String commentArguments = ServiceApiInvokeTool.getCommentArgumentsBySign(accessToken);
        Logger.info(TAG, "commentArguments=" + commentArguments);

        mAsrEngine.setUserParams(commentArguments);
    }

    void startListening() {

        Logger.debug(TAG,
                "startListening");

        if (!TextUtils.isEmpty(mInputFile)) {
            mIntent.putExtra("channel_stereo", false);
            mIntent.putExtra("input_file", mInputFile);

            Logger.debug(TAG,
                    "auto test InputFile " + mInputFile);

            mInputFile = null;
        } else {
            // Removing the extra keeps a file from an earlier start from being read again.
            mIntent.removeExtra("input_file");
        }
        if (mContinuousRecognition) {
            Logger.debug(TAG,
                    "mContinuousRecognition = true");
            mAsrEngine.setEngineType(ASRContext.EngineType.CONTINUOUS);
        }
        mAsrEngine.startListening(mIntent);
    }

    /**
     * Events are dispatched by numeric code, and the log text in each case names the event. With
     * no listener set, every event is dropped, errors included.
     */
    @Override
    public void onEvent(int eventType, Bundle bundle) {
        if (mLis == null) {
            Logger.info(TAG,
                    "mLis is null !!!");
            return;
        }
        String sid = null;
        switch (eventType) {
            case 10023:
                Logger.info(TAG,
                        "Er.EVENT_RESULT_LONG_OTHER");
                // A long-other event with no earlier final timeout is ignored; otherwise it falls
                // through into the wake-up case below.
                if (!hasContent) {
                    break;
                }
                // 有内容时继续按唤醒结果处理
            case 10005:

                Logger.info(TAG,
                        "Er.EVENT_WAKEUP_RESULT");

                // Resetting both flags here makes the next speech-begin call onStartSpeech again
                // and requires a new final timeout before another 10023 counts.
                isStart = false;
                hasContent = false;
                mLis.onWakeUpReady();
                break;
            case 10009:
                Logger.info(TAG,
                        "Er.EVENT_SPEECH_READY");
                break;
            case 10010:
                Logger.info(TAG,
                        "Er.EVENT_SPEECH_BEGIN");
                if (!isStart) {
                    mLis.onStartSpeech();
                }
                isStart = true;
                break;
            case 10011:
                Logger.info(TAG,
                        "Er.EVENT_SPEECH_END");
                break;
            case 10012:
                Logger.info(TAG,
                        "Er.EVENT_SPEECH_VOLUME");
                break;
            case 10015:

                Logger.info(TAG,
                        "Er.EVENT_SPEECH_PARTIAL");
                onBundleArrive(bundle);
                break;
            case 10014:

                Logger.info(TAG,
                        "Er.EVENT_SPEECH_RESULTS");
                onBundleArrive(bundle);
                break;
            case 10017:
                Logger.info(TAG,
                        "Er.EVENT_SPEECH_EXIT");
                break;
            case 10002:
                Logger.info(TAG,
                        "Er.EVENT_ERROR_TYPE:" + "  errorCode: " + bundle.getInt("asr_error_main_id"));
                // The logged value is asr_error_main_id, but the decision uses asr_error_id: 2113
                // produces no callback, and any other id is reported as 150.
                int errorCode = bundle.getInt("asr_error_id");
                if (errorCode == 2113) {
                    break;
                }
                mLis.onSpeechError(150, null);
                break;
            case 10019:
                Logger.info(TAG,
                        "Er.EVENT_NETWORK_DISCONNECT");
                if (mLis != null) {
                    mLis.onSpeechError(160, null);
                }
                break;
            case 10020:

                Logger.info(TAG,
                        "Er.EVENT_SPEECH_TIMEOUT");
                mLis.onSpeechError(170, null);
                break;
            case 10022:
                Logger.info(TAG,
                        "Er.EVENT_RESULT_FINAL_TIMEOUT");
                if (bundle != null) {
                    // With a null bundle the sid stays null, and onSpeechError still receives code
                    // 100.
                    sid = bundle.getString("sid");
                }
                mLis.onSpeechError(100, sid);
                // Lets the next long-other event (10023) fall through to the wake-up handling.
                hasContent = true;
                break;
            default:
                break;
        }
    }

    /**
     * Partial and final results both arrive here. Bundles the parser cannot use (it returns null)
     * and intents "other" or "single_other" are dropped without any callback.
     */
    private void onBundleArrive(Bundle bundle) {
        Logger.debug(TAG,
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

        Logger.debug(TAG,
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

    /**
     * The protocol is set again for every chunk, so callers may switch protocol types between
     * chunks; calls before init are ignored.
     */
    public void inputAudioBuffer(int protocolType, byte[] buffer, int offset, int length) {
        if (null != mAsrEngine) {
            mAsrEngine.setProtocol(getProtocal(protocolType));
            mAsrEngine.receiveData(1, offset, buffer, length);
        }
    }

    /**
     * Maps type 1 to "400", 2 to "309" and 3 to "402"; any other value, including 0, falls back to
     * "400".
     */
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
