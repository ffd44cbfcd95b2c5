/*
 * Reports problems three ways: a numeric code with a message, a plain message, or a throwable.
 */
package com.dordeza.lib_base_command.log;

public interface ErrorCallback {
    void onError(int code, String message);

    void onMessage(String message);

    void onException(Throwable throwable);
}
