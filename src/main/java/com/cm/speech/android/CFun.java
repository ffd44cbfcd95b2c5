/*
 * Static byte-array helpers; indexOf compares the whole pattern at each start position in turn.
 */
package com.cm.speech.android;

/**
 * 字节数组工具
 */
public final class CFun {
    private CFun() {
    }

    /**
     * 从 from 开始查找 pattern 在 data 中第一次出现的位置，找不到返回 -1
     */
    public static int indexOf(byte[] data, byte[] pattern, int from) {
        if (data == null || pattern == null || pattern.length == 0) {
            return -1;
        }
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
