/*
 * Checks the order in which chunks leave the shared AudioQueue and how take() behaves when its
 * thread is interrupted.
 */
package com.cm.speech.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The audio queue between the recognition service's binder and the engine's audio thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioQueueTest {

    @Test
    public void chunksComeOutInOrderAndInterruptGivesNull() throws Exception {
        AudioQueue queue = AudioQueue.getInstance();
        // The queue is a shared singleton, so it is emptied first to drop chunks left over from
        // other tests.
        queue.clear();
        AudioPacket first = new AudioPacket(1, new byte[2], 2);
        AudioPacket second = new AudioPacketSecondary(-1, new byte[0], 0);
        queue.push(first);
        queue.push(second);
        assertSame(first, queue.take());
        assertSame(second, queue.take());
        // Although it was built with -1, the secondary packet reports type 2.
        assertEquals(2, second.getType());

        // the engine's audio thread is interrupted to stop or cancel; take() then returns null
        AudioChunk[] taken = {first};
        // taken starts as first, not null, so the assertNull below passes only when take() really
        // returned null.
        Thread reader = new Thread(() -> taken[0] = queue.take());
        reader.start();
        reader.interrupt();
        // join waits at most two seconds, so a take() that ignores the interrupt cannot hang the
        // test.
        reader.join(2000);
        assertNull(taken[0]);
    }
}
