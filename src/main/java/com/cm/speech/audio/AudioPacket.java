/*
 * Holds one audio chunk given at construction and has no setters; the byte array is kept by
 * reference, and getType reports 1, which AudioPacketSecondary overrides with 2.
 */
package com.cm.speech.audio;

public class AudioPacket implements AudioChunk {

    @Override
    public int getSource() {
        return source;
    }

    private int source;

    @Override
    public byte[] getData() {
        return data;
    }

    private byte[] data;

    @Override
    public int getTimestamp() {
        return timestamp;
    }

    private int timestamp;

    public AudioPacket(int src, byte[] data, int timestamp) {
        source = src;
        this.data = data;
        this.timestamp = timestamp;
    }

    @Override
    public int getType() {
        return 1;
    }
}
