/*
 * Listener that receives an integer state with a message, and a file result given as url, path, id
 * and message.
 */
package com.dordeza.lib_base_command.callback;

public interface TransferListener {
    void onStatus(int state, String msg);

    void onFile(String url, String path, String id, String msg);
}
