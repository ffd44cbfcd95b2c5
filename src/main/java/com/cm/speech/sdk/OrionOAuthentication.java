/*
 * Exchanges an authorization code for an access token, hands the token to CmAsrWrapper, then keeps
 * renewing it with the returned refresh token. doAuth builds a signed token request, and execute
 * sends it on a new thread, passing this instance as the response listener. onResponse parses the
 * reply and posts the token update to the main thread, and onFailed handles errors. Both paths
 * schedule the next refresh, which reuses the same request path. The caller's listener is notified
 * only once, by the first success or failure, because recycle clears it afterwards.
 */
package com.cm.speech.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cm.speech.sdk.listener.AuthenticationListener;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * get oauth access_token and refresh timer to access_token expired前
 */
class OrionOAuthentication implements HttpResponseListener {

    /**
     * Used only for the initial exchange; recycle clears it after the first outcome.
     */
    private String code;
    /**
     * Replaced by each successful response; it is sent by refreshSpeakerToken and decides whether
     * a failure schedules a retry.
     */
    private String refreshToken;
    private AuthenticationListener listener;

    public OrionOAuthentication(String code, AuthenticationListener listener) {
        this.code = code;
        this.listener = listener;

        if (listener == null) {
            throw new NullPointerException("listener can't be null!");
        }
    }

    /**
     * Only exceptions thrown while building or starting the request land here (code 120); network
     * and parse errors arrive later through onFailed (code 110).
     */
    public void doAuth() {
        try {
            fetchSpeakerToken();
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(120, "error=" + e);
                recycle();
            }
            Log.e("ASRExpr", "error", e);
        }
    }

    private void fetchSpeakerToken() {

        String clientId = OrionStarCertificate.getClientId();
        String clientSecret = OrionStarCertificate.getSecret();
        String redirectUri = OrionStarCertificate.getRedirectUri();

        BasicRequest basicRequest = new BasicRequest("http://203.0.113.10:8888/oauth2/token");
        String timestamp = getSystemTimeString();
        FetchTokenParamsBean fetchTokenParamsBean = new FetchTokenParamsBean();
        fetchTokenParamsBean.setClient_id(clientId);
        fetchTokenParamsBean.setClient_secret(clientSecret);
        fetchTokenParamsBean.setTimestamp(timestamp);
        fetchTokenParamsBean.setGrant_type("authorization_code");
        fetchTokenParamsBean.setCode(code);
        // The sign value is derived from the bean fields plus the redirect URI, so the bean must
        // be filled before this chain runs.
        basicRequest
                .add("grant_type", fetchTokenParamsBean.getGrant_type())
                .add("code", fetchTokenParamsBean.getCode())
                .add("client_id", fetchTokenParamsBean.getClient_id())
                .add("client_secret", clientSecret)
                .add("timestamp", timestamp)
                .add("redirect_uri", redirectUri)
                .add("sign", SignUtil.createSign(clientSecret, SignUtil.getFetchTokenSign(fetchTokenParamsBean, redirectUri)));
        execute(basicRequest);
    }

    private void execute(BasicRequest request) {
        new Thread(new OAuthHttpRunnable(request, this), "SpeakerTokenAuth").start();
    }

    @Override
    public void onResponse(String result) {
        try {
            Log.d("ASRExpr", "result received");
            // A missing field makes getString or getInt throw, and that exception, like the
            // empty-token check, is reported through onFailed with -1.
            JSONObject resultObj = new JSONObject(result);
            String accessToken = resultObj.getString("access_token");
            if (TextUtils.isEmpty(accessToken)) {
                throw new IllegalStateException("server accessToken is empty!");
            }
            // Stored before expires_in is read, so a reply lacking expires_in still updates the
            // refresh token and the failure path can retry with it.
            refreshToken = resultObj.getString("refresh_token");
            int expiresInSeconds = resultObj.getInt("expires_in");
            onPulledAccessToken(accessToken, expiresInSeconds);
        } catch (Exception e) {
            onFailed(-1, e);
        }
    }

    @Override
    public void onFailed(int responseCode, Exception e) {
        Log.e("ASRExpr", "onFailed responseCode : " + responseCode, e);
        if (listener != null) {
            listener.onFailed(110, "error=" + e);
            recycle();
        }
        // Runs even after the listener is cleared, so failed refreshes keep retrying while a
        // refresh token is held.
        deployRefreshTaskWhenFailed();
    }

    private void onPulledAccessToken(final String accessToken, final int expiresInSeconds) {
        // Posting to the main looper means the token update, listener callback and refresh
        // scheduling run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CmAsrWrapper.getInstance().updateUserParams(accessToken);
                if (OrionOAuthentication.this.listener != null) {
                    listener.onSucceed();
                    recycle();
                }
                // Refreshes at half the lifetime; for example, expires_in 7200 gives a refresh
                // after 3600 seconds, and expires_in below 20 gives under 10, so no refresh is
                // scheduled.
                deployRefreshTask(expiresInSeconds >> 1);
            }
        });
    }

    private void deployRefreshTaskWhenFailed() {
        if (TextUtils.isEmpty(refreshToken)) {
            return;
        }
        // Retry delay is 120 seconds.
        deployRefreshTask(TimeUnit.MINUTES.toSeconds(2));
    }

    private void deployRefreshTask(long expiresInSeconds) {
        Log.d("ASRExpr", "expiresInSeconds=" + expiresInSeconds);
        // Below ten seconds nothing is scheduled, so the refresh cycle stops.
        if (expiresInSeconds < 10) return;
        // The delay is converted to milliseconds in long arithmetic, so large second counts do not
        // overflow int.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshSpeakerToken();
            }
        }, expiresInSeconds * 1000);
    }

    private void refreshSpeakerToken() {
        String clientId = OrionStarCertificate.getClientId();
        String clientSecret = OrionStarCertificate.getSecret();
        String redirectUri = OrionStarCertificate.getRedirectUri();

        BasicRequest basicRequest = new BasicRequest("http://203.0.113.10:8888/oauth2/token");
        String timestamp = getSystemTimeString();
        RefreshTokenParamsBean refreshTokenParamsBean = new RefreshTokenParamsBean();
        refreshTokenParamsBean.setClient_id(clientId);
        refreshTokenParamsBean.setClient_secret(clientSecret);
        refreshTokenParamsBean.setTimestamp(timestamp);
        refreshTokenParamsBean.setGrant_type("refresh_token");
        // The reply goes through onResponse again, which stores the new refresh token and
        // schedules the next cycle.
        refreshTokenParamsBean.setRefresh_token(refreshToken);
        basicRequest
                .add("grant_type", refreshTokenParamsBean.getGrant_type())
                .add("refresh_token", refreshTokenParamsBean.getRefresh_token())
                .add("client_id", refreshTokenParamsBean.getClient_id())
                .add("client_secret", clientSecret)
                .add("timestamp", timestamp)
                .add("redirect_uri", redirectUri)
                .add("sign", SignUtil.createSign(clientSecret, SignUtil.getRefreshTokenSign(refreshTokenParamsBean, redirectUri)));
        execute(basicRequest);
    }

    private static String getSystemTimeString() {
        // Whole Unix seconds, truncated; for example, 1500 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private void recycle() {
        // With the listener null, later success and failure callbacks skip notifying and only
        // update or reschedule.
        listener = null;
        code = null;
    }

}
