/*
 * Read-only view of an audio piece: source, bytes, timestamp and type code.
 */
package com.cm.speech.audio;

public interface AudioChunk {
    int getSource();
    byte[] getData();
    int getTimestamp();
    int getType();
}
