/*
 * Callback pair that delivers either a text message or the throwable from a failure.
 */
package com.dordeza.lib_base_command.callback;

public interface MessageCallback {
    void onMessage(String str);

    void onFailure(Throwable th);
}
