/*
 * Java binding for a native audio decoder. The class initializer tries to load the native library
 * once, when the class is first initialized.
 */
package com.cm.speech;

import com.cm.speech.ashmem.log.CLog;

/**
 * Stand-in note: the G.729 decoder is the SDK's native code in libcmTalkAndroid.so and is not
 * rebuilt here; without that library, acodecDecode throws UnsatisfiedLinkError. Every 10-byte
 * G.729 frame decodes to 80 samples of 16-bit PCM at 8 kHz, so a 40-byte block gives 640 bytes.
 */
public class G7Codec {

    static {
        try {
            System.loadLibrary("cmTalkAndroid");
        } catch (UnsatisfiedLinkError e) {
            // A load failure is logged through CLog.u instead of thrown, so the class still loads
            // and the error surfaces at the first acodecDecode call.
            CLog.u("exception", e.getMessage());
        }
    }

    /**
     * @return 解码得到的字节数，小于 0 表示失败
     */
    public native int acodecDecode(byte[] in, int inLength, byte[] out, int outLength);
}
