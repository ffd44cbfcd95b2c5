package com.cm.speech.sdk;

/**
 * HTTP 请求结果回调
 */
interface HttpResponseListener {
    /**
     * @param result 200 响应的正文
     */
    void onResponse(String result);

    /**
     * @param responseCode 非 200 的响应码，请求异常时为 -1
     */
    void onFailed(int responseCode, Exception e);
}
