/*
 * Callback with two outcomes: a typed result on success, or the Throwable on failure.
 */
package com.welnonix.lib_base.retrofit.api;

public interface SimpleCallback<T> {

    void onSuccess(T data);

    void onError(Throwable t);

}
