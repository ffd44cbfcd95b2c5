/*
 * Converts between byte arrays and hex text; formatHexStr builds on encodeHexStr, and hexToString
 * builds on decodeHex.
 */
package com.dordeza.lib_ble.baseble.utils;

import java.nio.charset.StandardCharsets;

/**
 * 十六进制与字节、文本之间的转换
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 字节转为连续的小写十六进制, 例如 {0x0A, (byte) 0xB4} 得到 "0ab4"; null 得到 ""
     */
    public static String encodeHexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Shifting a negative byte sign-extends, so the 0x0F mask is what keeps the index in
            // 0..15; e.g. (byte) 0xB4 gives 11 and 4, "b4".
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * 便于阅读的格式: 大写, 每字节以空格分隔, 例如 "0A B4"
     */
    public static String formatHexStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        String hex = encodeHexStr(data).toUpperCase();
        // Steps two characters at a time and puts a space only between pairs, so the result never
        // has a leading or trailing space.
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /**
     * 十六进制转为字节, 大小写均可
     *
     * @throws IllegalArgumentException 长度为奇数或含有非十六进制字符
     */
    public static byte[] decodeHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits: " + hex.length());
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit returns -1 for anything that is not a hex digit, and the check below
            // turns that into the exception; e.g. "0aB4" gives {0x0A, (byte) 0xB4}.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Illegal hex digit at " + 2 * i + ": " + hex);
            }
            // << binds tighter than |, so this is (high << 4) | low.
            out[i] = (byte) (high << 4 | low);
        }
        return out;
    }

    /**
     * 十六进制表示的 UTF-8 文本转为字符串, 例如 "656e" 得到 "en"
     */
    public static String hexToString(String hex) {
        return new String(decodeHex(hex), StandardCharsets.UTF_8);
    }
}
