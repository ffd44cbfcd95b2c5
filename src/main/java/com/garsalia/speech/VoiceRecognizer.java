/*
 * Starts speech recognition from an activity, then fetches a location code and reports the results
 * through one ErrorCallback. startRecognize wraps the chain in a catch of Throwable, so a
 * synchronous throw also reaches onException. If READ_PHONE_STATE is not granted, the permission
 * is requested with the caller's requestCode and nothing else happens, so startRecognize has to be
 * called again after the grant. Once the permission is granted, the engine is started, and only
 * its onMessage moves on to the location code lookup, whose three outcomes are forwarded
 * unchanged.
 */
package com.garsalia.speech;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.dordeza.lib_asr_ovs.AsrOvsUtil;
import com.dordeza.lib_base_command.callback.MessageCallback;
import com.dordeza.lib_base_command.log.ErrorCallback;
import com.garsalia.asr2.AsrEngine;
import com.garsalia.translator.AppFlags;

public class VoiceRecognizer {

    private static void doRecognize(Context context, String localCode, String cloudCode, final ErrorCallback callback) {
        // The location code reads the phone's SIM and network state through the context the engine
        // is started with. The app config holds no credentials for the speech service.
        AsrEngine.getInstance().start(context, AppFlags.isTest, null, null, new MessageCallback() {
            @Override
            public void onMessage(String str) {
                // The engine's message text is ignored; its arrival is only the signal to
                // continue.
                getLocationCode(localCode, cloudCode, callback);
            }

            @Override
            public void onFailure(Throwable th) {
                callback.onException(th);
            }
        });
    }

    private static void getLocationCode(String localCode, String cloudCode, final ErrorCallback callback) {
        AsrOvsUtil.getInstance().getLocationCode(localCode, cloudCode, new ErrorCallback() {
            @Override
            public void onMessage(String msg) {
                callback.onMessage(msg);
            }

            @Override
            public void onError(int code, String errorMsg) {
                callback.onError(code, errorMsg);
            }

            @Override
            public void onException(Throwable e) {
                callback.onException(e);
            }
        });
    }

    private static void requestPermissionAndRecognize(Activity activity, String localCode, String speechModelUri, int requestCode, ErrorCallback callback) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Returns right after asking; the answer arrives in the activity's
            // onRequestPermissionsResult under requestCode.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
            return;
        }
        // speechModelUri is handed on as cloudCode.
        doRecognize(activity, localCode, speechModelUri, callback);
    }

    public static void startRecognize(Activity activity, String localCode, String speechModelUri, int requestCode, ErrorCallback callback) {
        try {
            requestPermissionAndRecognize(activity, localCode, speechModelUri, requestCode, callback);
        } catch (Throwable e) {
            callback.onException(e);
        }
    }
}
