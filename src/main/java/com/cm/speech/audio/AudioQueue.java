/*
 * Process-wide queue of audio chunks: producers push, a consumer takes them in arrival order, and
 * clear drops whatever is pending.
 */
package com.cm.speech.audio;

import com.cm.speech.ashmem.log.CLog;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class AudioQueue {
    private final BlockingDeque<AudioChunk> queue;

    /**
     * The holder class loads on the first getInstance call, which creates the single instance
     * lazily and thread-safely.
     */
    private static class Holder {
        private static final AudioQueue INSTANCE = new AudioQueue();
    }

    private AudioQueue() {
        queue = new LinkedBlockingDeque<>();
    }

    public static AudioQueue getInstance() {
        return Holder.INSTANCE;
    }

    public AudioChunk take() {
        try {
            return queue.take();
        } catch (InterruptedException e) {
            CLog.u("exception", e.getMessage());
            // Returns null when interrupted while waiting, so callers must check for null.
            return null;
        }
    }

    public void push(AudioChunk chunk) {

        try {
            queue.put(chunk);
        } catch (InterruptedException e) {

            CLog.u("exception", e.getMessage());
        }
    }

    public void clear() {
        queue.clear();
    }
}
