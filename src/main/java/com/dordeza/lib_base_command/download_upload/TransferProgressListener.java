package com.dordeza.lib_base_command.download_upload;

/**
 * Transfer callbacks as the app reads them: onProgress while bytes move, onStart once the transfer
 * has completed, onFinish when it failed.
 */
public interface TransferProgressListener {

    void onStart();

    void onProgress(int percent, long total, long speed);

    void onFinish();

}
