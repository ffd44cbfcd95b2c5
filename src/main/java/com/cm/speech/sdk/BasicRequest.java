/*
 * Collects form fields in insertion order for one fixed URL and turns them into a UTF-8
 * form-encoded body whose content type names the same charset.
 */
package com.cm.speech.sdk;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 表单 POST 请求：地址与 application/x-www-form-urlencoded 参数
 */
class BasicRequest {
    private final String url;
    private final List<NameValuePair> params = new ArrayList<>();

    BasicRequest(String url) {
        this.url = url;
    }

    /**
     * Returns this so calls can chain; a repeated name is added a second time, not replaced.
     */
    BasicRequest add(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
        return this;
    }

    String url() {
        return url;
    }

    HttpEntity buildEntity() throws UnsupportedEncodingException {
        // Fields are encoded in the order added, e.g. add("a","x y").add("b","1") gives a=x+y&b=1.
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }
}
