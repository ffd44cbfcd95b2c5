// Stand-in for leo618's zip helper (com.leo618.zip), which no registry serves: makes a
// password-protected zip in the background, handing the work on to zip4j (net.lingala.zip4j).
package com.leo618.zip;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;

public class ZipManager {

    /**
     * Zips targetPath (a file, or a folder with all it holds) into destinationFilePath, encrypted
     * with password (standard ZIP encryption). The callback hears the start, the progress and the outcome.
     */
    public static void zip(String targetPath, String destinationFilePath, String password, IZipCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onStart);
        new Thread(() -> {
            boolean success = false;
            try (ZipFile zipFile = new ZipFile(destinationFilePath, password.toCharArray())) {
                ZipParameters parameters = new ZipParameters();
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
                File target = new File(targetPath);
                zipFile.setRunInThread(true);
                if (target.isDirectory()) {
                    zipFile.addFolder(target, parameters);
                } else {
                    zipFile.addFile(target, parameters);
                }
                ProgressMonitor monitor = zipFile.getProgressMonitor();
                while (monitor.getState() == ProgressMonitor.State.BUSY) {
                    int percent = monitor.getPercentDone();
                    main.post(() -> callback.onProgress(percent));
                    Thread.sleep(100);
                }
                success = monitor.getResult() == ProgressMonitor.Result.SUCCESS;
                if (!success) {
                    Log.e("ZipManager", "zip of " + targetPath + " failed", monitor.getException());
                }
            } catch (Exception e) {
                Log.e("ZipManager", "zip of " + targetPath + " failed", e);
            }
            boolean result = success;
            main.post(() -> {
                if (result) {
                    callback.onProgress(100);
                }
                callback.onFinish(result);
            });
        }, "ZipManager").start();
    }
}
