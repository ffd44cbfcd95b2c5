/*
 * Computes MD5 digests of a string or a ByteBuffer and returns them as lowercase hex, or null on
 * failure.
 */
package com.cm.speech.util;

import com.cm.speech.ashmem.log.CLog;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(string.getBytes());
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5(ByteBuffer buffer) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // Consumes the buffer's remaining bytes, so its position ends at its limit.
            digest.update(buffer);
            return toHex(digest.digest());
        } catch (Exception e) {
            CLog.u("exception",e.getMessage());
        }
        return null;
    }

    static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        final int count = bytes.length;
        StringBuilder hex = new StringBuilder(2 * count);
        for (final byte b : bytes) {
            // Masking before the shift stops a negative byte from sign-extending. Example: byte
            // 0xA7 (-89) gives 0xA0 >>> 4 = 10 ('a') and 0x07 = 7 ('7'), so "a7".
            hex.append("0123456789abcdef".charAt((b & 0xF0) >>> 4)).append("0123456789abcdef".charAt(b & 0x0F));
        }
        return hex.toString();
    }
}
