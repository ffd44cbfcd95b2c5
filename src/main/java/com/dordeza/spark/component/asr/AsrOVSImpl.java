/*
 * Connects the OrionSDK speech service to the app's recognition flow. It registers itself as the
 * SDK result listener, feeds recorded audio into the SDK, and turns SDK callbacks into
 * RecognitionEvent posts on the default EventBus. start resets per-session state, stores the
 * language pair and posts a StartEvent; sendAudio is then called until isLast, and the SDK answers
 * through onSpeechResult or onSpeechError. The state shared across these calls is errorCode, sid
 * and the languages from the base class, plus audioEnded. Results are tied to the ConfigState
 * current node, whose record and times are updated before the next stage is posted.
 */
package com.dordeza.spark.component.asr;

import com.cm.speech.sdk.NaturalLanguageUnderstanding;
import com.cm.speech.sdk.OrionSDK;
import com.cm.speech.sdk.listener.SpeechResultListener;
import com.logger.core.Logger2;
import com.dordeza.spark.task.ConfigState;
import com.dordeza.spark.language.LanguageMapper;
import com.dordeza.spark.component.state.SpeechStateManager;
import com.dordeza.spark.component.config.AppConfigComponent;
import com.dordeza.spark.component.tts.SpeechEngine;
import com.dordeza.spark.enums.EngineType;
import com.dordeza.spark.event.AsrEvents;
import com.dordeza.spark.event.Events;
import com.dordeza.spark.utils.ErrorCode;
import com.dordeza.spark.utils.RecognitionStage;

import org.greenrobot.eventbus.EventBus;

public class AsrOVSImpl extends AsrBaseComponent
        implements SpeechResultListener, AsrCallback {
    /**
     * True once the end-of-audio marker (offset -1) has gone to the SDK, so the error path in
     * sendAudio sends it at most once per session.
     */
    private boolean audioEnded = false;

    public AsrOVSImpl() {
        OrionSDK.setSpeechResultListener(this);
        OrionSDK.isDebugMode = false;
    }

    @Override
    protected void reset() {
        // Base state is reset first, then audioEnded is cleared so the new session can send its
        // own end marker.
        super.reset();
        audioEnded = false;
    }

    @Override
    public void start(LanguageMapper.Language from,
                      LanguageMapper.Language to,
                      Boolean interrupt) {
        Logger2.logFormat("============start=============== ");
        reset();
        fromLanguage = from;
        toLanguage = to;
        EventBus.getDefault().post(new AsrEvents.StartEvent(interrupt, fromLanguage, toLanguage));
        ConfigState.TaskNode node = ConfigState.getInstance().getCurrentNode();
        // The record is seeded only when both languages are given, with null texts and OVS as the
        // engine; onSpeechResult later writes the recognized text and translation.
        if (from != null && to != null) {
            updateRecord(node.getId().longValue(), fromLanguage.getLocale().getLanguage(), null,
                    toLanguage.getLocale().getLanguage(), null,
                    EngineType.OVS);
        }
    }

    @Override
    public void onStartSpeech() {
        Logger2.logFormat("===========onStartSpeech=============");
    }

    @Override
    public void onSpeechError(int i, String sid) {
        Logger2.logFormat("============onSpeechError===============");
        // Storing the converted code also sends every later sendAudio call of this session down
        // its error branch.
        errorCode = ErrorCode.convert(i);
        this.sid = sid;
        Logger2.logFormat("call onSpeechError code: i:" + i + ", sid " + this.sid);

        ConfigState.TaskNode node = ConfigState.getInstance().getCurrentNode();
        // Errors are ignored unless the current node is still in the ASR stage.
        if (node == null || RecognitionStage.ASR != node.getStage()) {
            return;
        }
        // Records the current time and 0 as the two times, whereas a successful result records the
        // current time for both.
        updateTime(node.getId().longValue(), System.currentTimeMillis(), 0l);
        Logger2.logFormat("current node is %s finish is %s", node,
                node == null ? "false" : node.isFinished());

        // For an unfinished node the error is only kept in errorCode, and the event is left to
        // sendAudio's error branch when the last chunk arrives.
        if (node == null || !node.isFinished()) {
            return;
        }

        //重试
        Logger2.logMessage("是否重试： " + AppConfigComponent.getInstance().getConfig().getZM_OPEN_RETRY());
        // Any ZM_OPEN_RETRY above 0 asks for a retry; 0 or less completes the task with the stored
        // errorCode.
        if (AppConfigComponent.getInstance().getConfig().getZM_OPEN_RETRY() > 0) {
            EventBus.getDefault().post(new Events.RecognitionEvent(Events.RecognitionEvent.Type.ASR_RETRY, errorCode, fromLanguage, toLanguage));
        } else {
            EventBus.getDefault().post(new Events.RecognitionEvent(Events.RecognitionEvent.Type.COMPLETE, errorCode, fromLanguage, toLanguage));
        }
    }

    @Override
    public void onSpeechResult(NaturalLanguageUnderstanding nlu) {
        Logger2.logFormat("============onSpeechResult===============");
        if (nlu == null) {
            Logger2.logObject("nlu json is :  null");
            return;
        }

        Logger2.logObject("nlu json is : " + new com.google.gson.Gson().toJson(nlu));
        Logger2.logMessage("nlu  :  "+nlu.toString());
        // Only the final result is acted on; partial results are only logged.
        if (nlu.isEnd()) {
            Logger2.logObject(nlu.getMtResult().toString());
            // The SDK's MT result is round-tripped through JSON into MTResult, so its field names
            // must match the JSON keys for Gson to fill them.
            MTResult mt = new com.google.gson.Gson()
                    .fromJson(nlu.getMtResult().toString(), MTResult.class);
            ConfigState.TaskNode node = ConfigState.getInstance().getCurrentNode();

            // Null or empty text, or text that is only a Chinese or ASCII full stop, counts as
            // nothing recognized and completes with ASR_ERROR_RETRY before the MT fields are read.
            if (nlu.getText() == null ||
                    (nlu.getText() != null && (nlu.getText().length() == 0)) || "。".equals(nlu.getText()) || ".".equals(nlu.getText())) {
                EventBus.getDefault().post(new Events.RecognitionEvent(
                        Events.RecognitionEvent.Type.COMPLETE,
                        ErrorCode.ASR_ERROR_RETRY,
                        fromLanguage, toLanguage));
                return;
            }
            Logger2.logFormat("mtResult: " + mt.toString());
            // The record gets these codes, mapped from the MT result's numeric types, rather than
            // the languages passed to start.
            String from = LanguageMapper.getInstance().getLanguageCode(mt.getFrom_type().intValue());
            String to = LanguageMapper.getInstance().getLanguageCode(mt.getTo_type().intValue());
            if (node == null) {
                Logger2.logFormat("now node is null");
                return;
            }
            updateRecord(node.getId().longValue(), from, nlu.getText(), to, mt.getTrans_nbest(), EngineType.OVS);
            Logger2.logFormat("now sid is : " + nlu.getSid());
            stateManager.updateInfo(node.getId(), nlu.getSid(), SpeechStateManager.SourceType.SID);

            long time = System.currentTimeMillis();
            updateTime(node.getId().longValue(), time, time);

            // A target code of exactly "zh" selects the OVS voice; every other target selects
            // Bing.
            if (to.equals("zh")) {
                SpeechEngine speechEngine = SpeechEngine.getInstance();
                speechEngine.setProvider(SpeechEngine.Provider.OVS);
            } else {
                SpeechEngine speechEngine = SpeechEngine.getInstance();
                speechEngine.setProvider(SpeechEngine.Provider.Bing);
            }

            // The TTS event carries the languages stored by start, not the codes derived from the
            // MT result.
            EventBus.getDefault()
                    .post(
                            new Events.RecognitionEvent(Events.RecognitionEvent.Type.TTS,
                                    ErrorCode.OK,
                                    fromLanguage,
                                    toLanguage));
        }
    }

    @Override
    public void sendAudio(boolean isLast, byte[] audioData, int len) {
        Logger2.logFormat("============sendData===============");
        // After any error, incoming audio is dropped. The SDK gets one end marker, and the last
        // chunk posts retry or complete using the same ZM_OPEN_RETRY rule as onSpeechError.
        if (errorCode != ErrorCode.OK) {
            if (!audioEnded) {
                try {
                    OrionSDK.inputAudioBuffer(1,
                            new byte[0],  /*音频数据*/
                            -1,  /*offset = -1，表示音频结束*/
                            0);
                } catch (Exception e) {
                    Logger2.logFormat("ovs input audio buffer faile, info : " + e.getMessage());
                } finally {
                    // Set in finally so that a marker that threw is not sent again on later
                    // chunks.
                    audioEnded = true;
                }
            }

            if (isLast) {
                if (AppConfigComponent.getInstance().getConfig().getZM_OPEN_RETRY() > 0) {
                    EventBus.getDefault().post(new Events.RecognitionEvent(Events.RecognitionEvent.Type.ASR_RETRY, errorCode, fromLanguage, toLanguage));
                } else {
                    EventBus.getDefault().post(new Events.RecognitionEvent(Events.RecognitionEvent.Type.COMPLETE, errorCode, fromLanguage, toLanguage));
                }
            }
            return;
        }
        Logger2.logMessage("finished is {" + isLast + "}, index is {" + len + "}, data length is {" + (audioData == null ? 0 : audioData.length) + "}");
        // Null or empty chunks send nothing, but the isLast step below still ends the stream.
        if (audioData != null && audioData.length > 0) {
            try {
                // len goes in the offset slot and the whole array length as the count; with len 0
                // and a 3200-byte buffer, all 3200 bytes are passed.
                OrionSDK.inputAudioBuffer(1,
                        audioData,  /*音频数据*/
                        len,  /*音频数据offset*/
                        audioData.length);
            } catch (Exception e) {
                Logger2.logFormat("send data to ovs ars failed, set data error");
                // The failure makes later chunks take the error branch. If this was the last
                // chunk, the end marker below is still attempted in this same call.
                errorCode = ErrorCode.UNKOWN_ERROR;
            }
        }

        if (isLast) {
            try {
                OrionSDK.inputAudioBuffer(1,
                        new byte[0],  /*音频数据*/
                        -1,  /*offset = -1，表示音频结束*/
                        0);
                // Set only on success. If the marker throws, COMPLETE is posted directly and the
                // retry rule is not checked.
                audioEnded = true;
            } catch (Exception e) {
                errorCode = ErrorCode.UNKOWN_ERROR;
                EventBus.getDefault().post(new Events.RecognitionEvent(
                        Events.RecognitionEvent.Type.COMPLETE,
                        errorCode,
                        fromLanguage,
                        toLanguage));
            }
        }


    }

    @Override
    public void onWakeUpReady() {

    }

    /**
     * Lombok generates the getters, such as getFrom_type, and the toString used in the logging
     * above; the snake_case names are what Gson matches against the JSON keys.
     */
    @lombok.Data
    public static class MTResult {
        private String trans_nbest;
        private Integer from_type;
        private Integer to_type;
    }
}
