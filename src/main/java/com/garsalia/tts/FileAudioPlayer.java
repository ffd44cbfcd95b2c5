/*
 * Plays a stored audio file by reading it whole into memory and handing the bytes to a progress
 * callback. The order of calls is: start stores the callback, setFilePath stores the path, and
 * then playFile opens the file, reads it and reports the bytes. If anything throws, playFile
 * reports an error through onProgress instead.
 */
package com.garsalia.tts;

import com.dordeza.lib_base_command.callback.ProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileAudioPlayer {
    private String filePath;
    private ProgressCallback listener;

    /**
     * Only records the callback; nothing is read until playFile runs.
     */
    public void start(ProgressCallback callback) {
        listener = callback;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    public void playFile() {
        FileInputStream fileInputStream = null;
        try {
            // A null or missing path throws here and is handled by the catch below.
            fileInputStream = new FileInputStream(new File(filePath));
            int available = fileInputStream.available();
            // The buffer is sized from available(), which for a file stream is the count of bytes
            // it can read without blocking.
            byte[] bytes = new byte[available];
            int haveReadLength = 0;
            int bytesReadLength;
            while ((bytesReadLength = fileInputStream.read(bytes, haveReadLength, available - haveReadLength)) < 0) {
                haveReadLength += bytesReadLength;
            }
            // The same whole-file buffer goes to both onData and onChunk, with the same two extra
            // arguments.
            if (listener != null) {
                listener.onData(bytes, -1, 2);
                listener.onChunk(bytes, -1, 2);
            }
            fileInputStream.close();

        } catch (Exception e) {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException closeException) {
                if (listener != null) {
                    listener.onProgress(2, -4);
                }
            } finally {
                if (listener != null) {
                    listener.onProgress(2, -4);
                }
            }
        }
    }
}
