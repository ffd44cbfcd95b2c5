/*
 * Single no-argument callback that signals a failure without any further detail.
 */
package com.dordeza.lib_base_command.callback;

public interface FailureCallback {
    void onError();
}
