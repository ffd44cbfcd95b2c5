/*
 * Stateless singleton: getDirectory and getFileName build the target path, and writeResponseBody
 * streams the body into it. It ends in onSuccess, or in onError when an IOException occurs.
 */
package com.welnonix.lib_base.retrofit.http;

import com.welnonix.lib_base.retrofit.api.ProgressCallbacks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Saves downloaded bodies to files for ObserverFactory.downloadObserver, reporting to its
 * listener on the thread that reads the body.
 */
public class DownloadHelper {

    private static final DownloadHelper INSTANCE = new DownloadHelper();

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The folder with a trailing separator, created when missing.
     */
    public String getDirectory(String folder) {
        File dir = new File(folder);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /**
     * The last path segment of a URL, without its query.
     */
    public String getFileName(String url) {
        // Example: "/files/app.apk?v=2#top" is cut to "/files/app.apk" and gives "app.apk".
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Writes the body to path, reporting each whole percent reached (when the length is known),
     * then onSuccess with the path; a failed read or write ends in onError.
     */
    public void writeResponseBody(ResponseBody body, String path, ProgressCallbacks.ProgressListener listener) {
        long total = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            long written = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                // With total 1000, 250 bytes written gives 25. An unknown length (-1) or 0 keeps
                // percent at -1, which never exceeds lastPercent, so no progress is reported.
                int percent = total > 0 ? (int) (written * 100 / total) : -1;
                // Percent jumps with each buffer, so one report can skip several values; each
                // value is sent at most once.
                if (percent > lastPercent) {
                    lastPercent = percent;
                    listener.onProgress(percent);
                }
            }
        } catch (IOException e) {
            dispatchError(e, listener);
            return;
        }
        // Reached only after the try has closed both streams, so the file is complete on disk; a
        // failing close also ends in onError.
        listener.onSuccess(path);
    }

    public void dispatchError(Throwable error, ProgressCallbacks.ProgressListener listener) {
        listener.onError(error);
    }
}
