/*
 * Supplies the server base address and the request headers that carry the login token; both are
 * static, so no instance is needed.
 */
package com.garsalia.base;

import com.garsalia.component.UserConfigComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络环境：接口地址与请求头
 */
public class AppEnvironment {

    private static final String BASE_URL = "https://api.service.example:5002";

    public static String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * Built on each call, so a request made after login carries the token that the login stored.
     */
    public static Map<String, String> getHeaders() {
        // A fresh map on each call, so a caller can add headers without changing what other
        // requests get.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", UserConfigComponent.getInstance().getLoginResult().getResult().getAuthorization());
        return headers;
    }
}
