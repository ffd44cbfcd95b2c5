/*
 * Expands a short UUID by parsing it as hex and placing its value in bits 32 to 63 of the high
 * half, beside the fixed base bits; text that is not hex throws NumberFormatException.
 */
package com.dordeza.lib_ble.baseble.utils;

import java.util.UUID;

public class UuidUtil {

    /**
     * 16 位 (或 32 位) 短 UUID 展开为蓝牙基础 UUID, 例如 "180F" 得到 0000180f-0000-1000-8000-00805f9b34fb
     */
    public static UUID fromShortUuid(String shortUuid) {
        return new UUID(Long.parseLong(shortUuid, 16) << 32 | 0x1000L, 0x800000805F9B34FBL);
    }
}
