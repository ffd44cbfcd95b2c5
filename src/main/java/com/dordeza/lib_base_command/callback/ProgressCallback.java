/*
 * Callback set for a transfer: integer progress against a total, speed with elapsed time, and raw
 * byte ranges.
 */
package com.dordeza.lib_base_command.callback;

public interface ProgressCallback {
    void onProgress(int progress, int total);

    void onSpeed(Long progress, Long total, Long useTime, int speed);

    void onData(byte[] bytes, int off, int len);

    void onChunk(byte[] buff, int off, int len);
}
