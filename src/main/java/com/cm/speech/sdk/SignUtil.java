/*
 * Builds request signatures for the token endpoint. The get*Sign methods gather the signed fields
 * into a list sorted by NameValueParam's own ordering. getAppSign joins the list as name=value
 * pairs with "&", appends client_secret, Base64-encodes the string and returns the lowercase MD5
 * of that Base64 text.
 */
package com.cm.speech.sdk;

import android.util.Log;

import com.cm.speech.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * 签名生成工具类
 */
class SignUtil {

    /**
     * Any exception, such as a null value in the list, yields an empty string, so the request is
     * still sent, with an empty sign.
     */
    static String createSign(String secret, List<NameValueParam> list) {
        try {
            return getAppSign(list, secret);
        } catch (Exception e) {
            Log.e("ASRExpr", "error", e);
        }
        return "";
    }

    static String getAppSign(List<NameValueParam> list, String secretKey) {
        StringBuilder paramSign = new StringBuilder("");

        for (int i = 0; i < list.size(); i++) {
            NameValueParam nvp = list.get(i);
            if (i == 0) {
                // toString on a null value throws here, for example when the code or the refresh
                // token is missing.
                paramSign.append(nvp.getName() + "=" + nvp.getValue().toString());
            } else {
                paramSign.append("&" + nvp.getName() + "=" + nvp.getValue().toString());
            }
        }
        // For example, a list [a=1, b=2] with secret s gives "a=1&b=2&client_secret=s" before
        // encoding; lists that already hold client_secret contain it twice.
        paramSign.append("&client_secret=" + secretKey);

        String paramSignString = paramSign.toString();

        String base64Sign = "";

        try {
            //base64 encode
            base64Sign = new String(Base64.getEncoder().encode(paramSignString.getBytes()),"utf8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        String rlt = Md5Util.md5(base64Sign).toLowerCase();
        Log.i("ASRExpr","generate sign : " + rlt);
        Log.i("ASRExpr","generate sign length : " + rlt.length());
        return rlt;

    }

    static List<NameValueParam> getFetchTokenSign(FetchTokenParamsBean fetchTokenParamsBean, String redirectUrl) {
        List<NameValueParam> mParamList = new ArrayList<NameValueParam>();
        mParamList.add(new NameValueParam("code", fetchTokenParamsBean.getCode()));
        mParamList.add(new NameValueParam("client_id", fetchTokenParamsBean.getClient_id()));
        mParamList.add(new NameValueParam("client_secret", fetchTokenParamsBean.getClient_secret()));
        mParamList.add(new NameValueParam("grant_type", fetchTokenParamsBean.getGrant_type()));
        mParamList.add(new NameValueParam("redirect_uri", redirectUrl));
        mParamList.add(new NameValueParam("timestamp", fetchTokenParamsBean.getTimestamp()));
        // The order comes from NameValueParam's compareTo, and that order decides the signed
        // string, so the server must sort the fields the same way.
        Collections.sort(mParamList);
        return mParamList;
    }

    static List<NameValueParam> getRefreshTokenSign(RefreshTokenParamsBean refreshTokenParamsBean, String redirectUrl) {
        List<NameValueParam> mParamList = new ArrayList<>();
        mParamList.add(new NameValueParam("refresh_token", refreshTokenParamsBean.getRefresh_token()));
        mParamList.add(new NameValueParam("client_id", refreshTokenParamsBean.getClient_id()));
        mParamList.add(new NameValueParam("client_secret", refreshTokenParamsBean.getClient_secret()));
        mParamList.add(new NameValueParam("grant_type", refreshTokenParamsBean.getGrant_type()));
        mParamList.add(new NameValueParam("redirect_uri", redirectUrl));
        mParamList.add(new NameValueParam("timestamp", refreshTokenParamsBean.getTimestamp()));
        Collections.sort(mParamList);
        return mParamList;
    }

}
