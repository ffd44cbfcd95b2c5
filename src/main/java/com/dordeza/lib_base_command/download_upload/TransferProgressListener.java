package com.dordeza.lib_base_command.download_upload;

/**
 * Three callbacks for a transfer's start, progress and finish.
 */
public interface TransferProgressListener {

    void onStart();

    void onProgress(int percent, long total, long speed);

    void onFinish();

}
