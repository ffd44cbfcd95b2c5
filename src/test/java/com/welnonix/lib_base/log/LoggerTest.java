/*
 * Exercises Logger against a TemporaryFolder: each test passes Logger.init a LogConfig aimed at a
 * logs subfolder, writes lines, then reads the files back. reset passes null to init after every
 * test so that no config carries into the next. The last test covers CrashHandler2, which is
 * expected to write the crash to a file under log and then hand it to the handler that was the
 * default before it.
 */
package com.welnonix.lib_base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welnonix.lib_base.utils.CrashHandler2;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LogConfig config(boolean enabled, int maxFileSize, int maxFileCount) {
        LogConfig config = new LogConfig();
        config.setEnabled(enabled);
        config.setPath(folder.getRoot().getPath());
        config.setFolderName("logs");
        config.setMaxFileSize(maxFileSize);
        config.setMaxFileCount(maxFileCount);
        return config;
    }

    private File[] logFiles() {
        File[] files = new File(folder.getRoot(), "logs").listFiles();
        // listFiles gives null when the folder was never created, as with a disabled config, so
        // that case counts as zero files.
        return files == null ? new File[0] : files;
    }

    @After
    public void reset() {
        Logger.init(null);
    }

    @Test
    public void linesGoToOneFileInTheConfiguredFolder() throws Exception {
        Logger.init(config(true, 5, 5));
        Logger.info("[ble] index %s, size %s", 3, 20L);
        Logger.log("100% plain");
        File[] files = logFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text, text.matches("(?s)\\S+ \\S+ I \\[ble] index 3, size 20\n\\S+ \\S+ D 100% plain\n"));
    }

    @Test
    public void fullFilesRollOverAndOnlyTheNewestAreKept() throws Exception {
        Logger.init(config(true, 0, 2));
        for (int i = 0; i < 3; i++) {
            Logger.info("line " + i);
            // The assertion below takes the first name in sorted order as the oldest file, so
            // names must sort by creation; the 2 ms pause keeps the three writes from coinciding.
            Thread.sleep(2);
        }
        File[] files = logFiles();
        java.util.Arrays.sort(files);
        assertEquals(2, files.length);
        assertEquals("the oldest file went first", true, new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("line 1"));
    }

    @Test
    public void aDisabledConfigWritesNothing() {
        Logger.init(config(false, 5, 5));
        Logger.error("not written");
        assertEquals(0, logFiles().length);
    }

    @Test
    public void crashesAreWrittenThenHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        // A recording handler is installed before CrashHandler2.init so that it is the default
        // CrashHandler2 finds and passes crashes on to; finally puts back whatever was installed
        // before the test.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            CrashHandler2.getInstance().init(RuntimeEnvironment.getApplication(), folder.getRoot().getPath() + "/log");
            IllegalStateException crash = new IllegalStateException("boom");
            // The installed handler is called directly instead of throwing, so the test thread
            // keeps running to read the file afterwards.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            File[] files = new File(folder.getRoot(), "log").listFiles();
            assertEquals(1, files.length);
            assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
            assertEquals(crash, handedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
