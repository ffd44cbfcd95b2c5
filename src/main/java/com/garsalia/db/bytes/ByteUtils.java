/*
 * Converts ints to four-byte arrays and to two-byte arrays in either byte order, and reads a
 * four-byte big-endian array back into an int, so bytesToInt undoes intToBytes.
 */
package com.garsalia.db.bytes;

import java.nio.ByteOrder;

/**
 * 字节转换工具类
 */
public class ByteUtils {

    /**
     * Treats b[0] as the most significant byte, so {0, 0, 1, 2} gives 258; b needs at least four
     * elements, and any beyond index 3 are ignored.
     */
    public static int bytesToInt(byte[] b) {
        return  b[3] & 0xff |
                (b[2] & 0xff) << 8 |
                (b[1] & 0xff) << 16 |
                (b[0] & 0xff) << 24;
    }
    public static byte[] intToBytes(int i) {
        return intToBytesOrder(i, ByteOrder.BIG_ENDIAN);
    }

    /**
     * 整形转化成byte数组
     * @param bo   转化为新的byte数据属于大端或者小端
     */
    public static byte[] intToBytesOrder(int i, ByteOrder bo) {
        if (ByteOrder.LITTLE_ENDIAN == bo) {
            // 小端
            return new byte[] { (byte) ((i) & 0xff), (byte) ((i >> 8) & 0xff),
                    (byte) ((i >> 16) & 0xff), (byte) ((i >> 24) & 0xff), };
        } else if (ByteOrder.BIG_ENDIAN == bo) {
            // 大端操作
            return new byte[] { (byte) ((i >> 24) & 0xff),(byte) ((i >> 16) & 0xff), (byte) ((i >> 8) & 0xff), (byte) ((i) & 0xff), };
        }
        // ByteOrder has only these two constants, so this is reached when bo is null.
        return null;
    }

    /**
     * Keeps only the low 16 bits of i: 0x1234 with LITTLE_ENDIAN gives {0x34, 0x12}.
     */
    public static byte[] shortToBytes(int i,ByteOrder bo) {
        if (ByteOrder.LITTLE_ENDIAN == bo) {
            // 小端
            return new byte[] { (byte) ((i) & 0xff), (byte) ((i >> 8) & 0xff) };
        } else if (ByteOrder.BIG_ENDIAN == bo) {
            // 大端操作
            return new byte[] { (byte) ((i >> 8) & 0xff), (byte) ((i) & 0xff), };
        }
        return null;
    }
}
