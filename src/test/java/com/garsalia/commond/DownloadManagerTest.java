/*
 * Tests DownloadManager against a BackendServer started for each test with a TLS keystore path
 * taken from a system property. An upload must land under its bucket and key. A download must
 * write the object's bytes to a local file. A missing key must end in failure. The listener
 * reports on the main looper, so await keeps idling that looper until the listener has written an
 * outcome.
 */
package com.garsalia.commond;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordeza.lib_base_command.download_upload.TransferProgressListener;
import com.garsalia.translator.AppLaunch;
import com.garsalia.translator.MyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.backend.BackendServer;

/**
 * Transfers to and from the object storage: onStart is the finished transfer, onFinish the failed
 * one, as the app's listeners read them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownloadManagerTest {

    private BackendServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = AppLaunch.start();
        // The keystore path comes from the test run's system properties, not from the app.
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
    }

    @After
    public void tearDown() {
        server.stop();
        AppLaunch.reset();
    }

    /** Runs the transfer's main-thread callbacks until it ends; returns "done" or "failed". */
    private static String await(StringBuilder outcome) throws InterruptedException {
        // 500 rounds of 10 ms cap the wait at about five seconds. If nothing arrives, the empty
        // string fails the assertEquals instead of hanging the test.
        for (int i = 0; i < 500 && outcome.length() == 0; i++) {
            Thread.sleep(10);
            // Robolectric runs work posted to the main thread only when the test idles the looper,
            // so without this no callback would arrive.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.toString();
    }

    /**
     * Maps the two end callbacks to strings and ignores progress. The first callback to fire
     * decides the result.
     */
    private static TransferProgressListener listener(StringBuilder outcome) {
        return new TransferProgressListener() {
            @Override
            public void onStart() {
                outcome.append("done");
            }

            @Override
            public void onProgress(int percent, long current, long total) {
            }

            @Override
            public void onFinish() {
                outcome.append("failed");
            }
        };
    }

    @Test
    public void uploadsAndDownloadsObjectsByBucketAndKey() throws Exception {
        File log = new File(app.getFilesDir(), "ping/u1_diagnostic.txt");
        // The ping folder must exist before Files.write, which does not create parent directories.
        FileUtils.ensureParentDir(log);
        Files.write(log.toPath(), "ping log".getBytes(StandardCharsets.UTF_8));
        StringBuilder upload = new StringBuilder();
        // The key is only the file name, u1_diagnostic.txt, without its folder.
        DownloadManager.getInstance(app).uploadFile(BackendServer.LOG_BUCKET, log.getName(), log, listener(upload));
        assertEquals("done", await(upload));
        assertArrayEquals("ping log".getBytes(StandardCharsets.UTF_8), server.getObject(BackendServer.LOG_BUCKET, log.getName()));

        // The object is stored directly on the server so the download has something to fetch.
        server.putObject(BackendServer.USER_BUCKET, "u1/3/1000.dest", new byte[]{1, 2, 3});
        File audio = new File(app.getFilesDir(), "u1/3/1000.dest");
        // The test creates the u1/3 folder before the download writes into it.
        FileUtils.ensureParentDir(audio);
        StringBuilder download = new StringBuilder();
        DownloadManager.getInstance(app).downloadFile(BackendServer.USER_BUCKET, "u1/3/1000.dest", audio, listener(download));
        assertEquals("done", await(download));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(audio.toPath()));

        StringBuilder missing = new StringBuilder();
        // A key that does not exist is reported through onFinish.
        DownloadManager.getInstance(app).downloadFile(BackendServer.USER_BUCKET, "u1/3/none.dest", new File(app.getFilesDir(), "none"), listener(missing));
        assertEquals("failed", await(missing));
    }
}
