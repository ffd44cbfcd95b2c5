// Stand-in for leo618's zip helper (com.leo618.zip), which no registry serves: told how a zip goes,
// on the main thread.
package com.leo618.zip;

public interface IZipCallback {

    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
