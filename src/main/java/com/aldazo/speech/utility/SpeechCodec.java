/*
 * Loads the native library named Codec once, when the class initializes, and declares native BV
 * and OPUS encode and OPUS decode calls over caller-supplied arrays.
 */
package com.aldazo.speech.utility;

/**
 * Codec util class.
 */

public class SpeechCodec {

    static {
        try {
            System.loadLibrary("Codec");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public native int encodeBV(short data[], int size, byte dataout[], int sizeout[]);

    public native int encodeOPUS(short data[], int size, byte dataout[], int sizeout[]);

    public native int decodeOPUS(byte data[], int sizein, short dataout[], int sizeout[], int bFlush);
}
