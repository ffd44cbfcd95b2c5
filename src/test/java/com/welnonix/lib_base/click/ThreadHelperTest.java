/*
 * Checks that ThreadHelper runs io jobs in order off the main thread, that clearWork drops jobs
 * still waiting, that main posts work for later, and that ListLooper walks a list. Latches hold
 * the first io job so the state of the queue is known when clearWork runs. Background threads
 * write to the log while the test thread reads it.
 */
package com.welnonix.lib_base.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.welnonix.lib_base.task.ListLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadHelperTest {

    /**
     * A copy-on-write list, because worker threads add entries while the test thread reads them.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    @Test
    public void ioRunsInOrderOffTheMainThreadAndClearWorkDropsWhatWaits() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // The first job signals started and then blocks, so job 2 is still queued when clearWork
        // runs, while job 3 is queued afterwards and must run.
        ThreadHelper.io(new byte[]{1}, data -> {
            started.countDown();
            await(release);
            log.add("first " + data[0] + " main " + (Looper.myLooper() == Looper.getMainLooper()));
        });
        ThreadHelper.io(new byte[]{2}, data -> log.add("dropped"));
        // Waiting here ensures the first job has left the queue, so clearWork can drop only job 2.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        ThreadHelper.clearWork();
        ThreadHelper.io(new byte[]{3}, data -> {
            log.add("third " + data[0]);
            done.countDown();
        });
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[first 1 main false, third 3]", log.toString());
    }

    @Test
    public void mainRunsAfterTheCurrentMessage() {
        // Even when called on the main thread the runnable is posted, not run inline, so it runs
        // only when the looper is idled.
        ThreadHelper.main(() -> log.add("posted"));
        log.add("caller");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[caller, posted]", log.toString());
    }

    @Test
    public void listLooperWalksTheListInOrderAndStopsOnAnError() throws Exception {
        // Counted down twice: once by the first run's onComplete and once by the second run's
        // onError.
        CountDownLatch end = new CountDownLatch(2);
        ListLooper.Callback<Integer> callback = new ListLooper.Callback<Integer>() {
            @Override
            public void onStart() {
                log.add("start");
            }

            @Override
            public void onNext(Integer item) {
                if (item == 13) {
                    // Throwing on 13 ends the walk: onError runs, 14 is never reached, and
                    // onComplete is not called.
                    throw new IllegalArgumentException("bad node");
                }
                log.add(String.valueOf(item));
            }

            @Override
            public void onComplete() {
                log.add("complete");
                end.countDown();
            }

            @Override
            public void onError() {
                log.add("error");
                end.countDown();
            }
        };
        ListLooper.run(Arrays.asList(1, 2, 3), callback);
        // Waits for the first run to finish so the entries of the two runs cannot interleave.
        waitFor(log, "complete");
        ListLooper.run(Arrays.asList(12, 13, 14), callback);
        assertTrue(end.await(5, TimeUnit.SECONDS));
        assertEquals("[start, 1, 2, 3, complete, start, 12, error]", log.toString());
    }

    private static void waitFor(List<String> log, String entry) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s in all, and returns quietly on timeout,
        // leaving the final assertion to fail.
        for (int i = 0; i < 500 && !log.contains(entry); i++) {
            Thread.sleep(10);
        }
    }

    private static void await(CountDownLatch latch) {
        try {
            // The result of the timed wait is ignored, so after 5 s the blocked job goes on
            // anyway, and an interruption is rethrown unchecked.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
