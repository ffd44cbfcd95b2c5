/*
 * Ring buffer of 10000 bytes: write appends bytes after the previous ones and wraps to index 0,
 * and read returns a copy of a byte range addressed by frame numbers, where each pair of frames
 * maps to 40 bytes.
 */
package com.cm.speech;

import com.cm.speech.ashmem.log.CLog;

public class G7CacheBuffer {
    /**
     * Total bytes ever written, not reduced modulo the size; its remainder is the next write
     * position.
     */
    int written;
    private byte[] buffer;

    public G7CacheBuffer() {
        this.buffer = new byte[10000];
    }

    public byte[] read(int start, int end) {
        // Odd frame numbers round down: read(3, 10) gives bytes 40 to 200.
        int byteStart = start / 2 * 40;
        int byteEnd = end / 2 * 40;

        if (byteEnd > this.written) {
            CLog.e("G7CacheBuffer", "G7CacheBuffer end frame " + end + " out of index!!!");
            byteEnd = this.written;
        }
        int count = byteEnd - byteStart;
        if (count < 0) {
            return new byte[0];
        } else {
            byte[] result = new byte[count];
            int count1 = Math.min(count, this.buffer.length - (byteStart % this.buffer.length));
            int count2 = count - count1;
            if (count1 > 0) {
                System.arraycopy(this.buffer, byteStart % this.buffer.length, result, 0, count1);
                byteStart += count1;
            }
            if (count2 > 0) {
                System.arraycopy(this.buffer, byteStart % this.buffer.length, result, count1, count2);
            }
            return result;
        }
    }

    public void write(byte[] bytes, int length) {
        // E.g. with written at 9990 and length 30, 10 bytes fill the end, 20 go to the start, and
        // written becomes 10020.
        int count1 = Math.min(length, this.buffer.length - (this.written % this.buffer.length));
        int count2 = length - count1;
        if (count1 > 0) {
            System.arraycopy(bytes, 0, this.buffer, this.written % this.buffer.length, count1);
            this.written += count1;
        }
        if (count2 > 0) {
            System.arraycopy(bytes, count1, this.buffer, 0, count2);
            this.written += count2;
        }
    }

}
