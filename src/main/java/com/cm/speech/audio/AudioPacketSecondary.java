/*
 * Carries the same data as AudioPacket, told apart only by getType returning 2 instead of 1.
 */
package com.cm.speech.audio;

public class AudioPacketSecondary extends AudioPacket {

    public AudioPacketSecondary(int src, byte[] data, int timestamp) {
        super(src, data, timestamp);
    }

    @Override
    public int getType() {
        return 2;
    }
}
