/*
 * Wraps a SpeechRecognizer bound to the in-app SpeechRecognitionService and acts as its
 * RecognitionListener. Setter calls pass straight through to the recognizer, and audio arrives
 * through receiveData. Of the listener callbacks, only onEvent does work: it relays the event type
 * and bundle to the AsrEventListener given at construction. Every other callback is empty, so
 * results and errors reach callers only as events. After destroy, the listener reference is null
 * and later events are dropped.
 */
package com.cm.speech;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;

import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.asr.SpeechRecognitionService;
import com.cm.speech.asr.SpeechRecognizer;

public class ASREngine implements RecognitionListener {
    final private String TAG = "ASREngine";
    private SpeechRecognizer recognizer;
    private AsrEventListener listener;
    private static boolean verbose = true;

    public ASREngine(Context context, AsrEventListener listener) {
        CLog.d(TAG, "ASREngine()");
        this.listener = listener;
        // The recognizer is bound to SpeechRecognitionService in this app's package, named from
        // the application context.
        recognizer = SpeechRecognizer.createSpeechRecognizer(context, new ComponentName(context.getApplicationContext(), SpeechRecognitionService.class));
        recognizer.setRecognitionListener(this);
    }

    public void startListening(Intent recognizerIntent) {
        CLog.d(TAG, "startListening");
        recognizer.startListening(recognizerIntent);
    }

    public void setEngineType(ASRContext.EngineType engineType) {
        // The enum constant's name is sent as text, so EngineType.CONTINUOUS becomes "CONTINUOUS".
        recognizer.setEngineType(engineType.name());
    }

    public void setProtocol(String protocol) {
        CLog.d(TAG, "setProtocol：" + protocol);
        recognizer.setProtocol(protocol);
    }

    public void setMt(String mt) {
        recognizer.setMT(mt);
    }

    /**
     * Forwards received data to the recognizer.
     *
     * @param src source, 1 or 2
     */
    public void receiveData(int src, int tag, byte[] data, int dataLen) {
        // Only sources 1 and 2 are accepted; any other value throws IllegalArgumentException
        // before reaching the recognizer.
        if (src == 1 || src == 2) {
            recognizer.onReceiveData(src, tag, data, dataLen);
        } else {
            throw new IllegalArgumentException("source:" + src + " not defined!");
        }
    }

    public void setUserParams(String userParams) {
        CLog.d(TAG, "setUserParams:" + userParams);
        recognizer.setUserParams(userParams);
    }

    public void setServerUrl(String serverUrl) {
        CLog.d(TAG, "setServerUrl:" + serverUrl);
        recognizer.setServerUrl(serverUrl);
    }

    public void cancel() {
        CLog.d(TAG, "cancel: do nothing");
        recognizer.cancel();
    }

    public void destroy() {
        CLog.d(TAG, "destroy: do nothing");
        // The listener is cleared before the recognizer is torn down, so an event raised during
        // shutdown is not passed on.
        listener = null;
        recognizer.destroy();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onResults(Bundle results) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        // sid is read only for logging; Bundle.getString yields null when the key is absent, and
        // that is logged as "null".
        String sid = "";
        if (params != null) {
            sid = params.getString("sid");
        }

        CLog.d(TAG, "service.listener.begin!" + eventType + ".sid:" + sid + "listener = " + listener);
        // Reading the field once into a local keeps the null check and the call on the same
        // reference, even if destroy clears the field in between.
        AsrEventListener current = listener;
        if (current != null) {
            current.onEvent(eventType, params);
        }
        CLog.d(TAG, "service.listener.end!" + eventType + ".sid:" + sid);
    }

    /**
     * [x]set whether H2 is used.
     *
     * @param use whether H2 is used
     */
    public void setUseH2(boolean use) {
        recognizer.setUseH2(use);
    }

    /**
     * [x]set decoder language.
     *
     * @param lang language
     */
    public void setLanguage(int lang) {
        recognizer.setLanguage(lang);
    }

    /**
     * [x]set decoder params.
     *
     * @param header decoder params
     */
    public void setDecodeParam(String header) {
        recognizer.setDecodeParam(header);
    }
}
