/*
 * fillParams is called with an empty map before the request is sent; the caller puts query or form
 * parameters into it, then receives the parsed result or the error.
 */
package com.welnonix.lib_base.retrofit.api;

import java.util.Map;

public interface ResultCallback<T> {

    void fillParams(Map<String, String> params);

    void onSuccess(T data);

    void onError(Throwable t);

}
