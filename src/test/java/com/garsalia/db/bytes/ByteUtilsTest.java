/*
 * Tests ByteUtils conversions between ints, shorts and byte arrays: reading and writing
 * big-endian, choosing the byte order, cutting to 16 bits, and a null order.
 */
package com.garsalia.db.bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteOrder;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void bigEndianRoundTripKeepsHighBytesUnsigned() {
        // 0x01 shifted by 8 plus 0x80 gives 256 + 128 = 384, so 0x80 is read as 128, not -128.
        assertEquals(384, ByteUtils.bytesToInt(new byte[]{0, 0, 1, (byte) 0x80}));
        // A value with its top bit set survives intToBytes and bytesToInt unchanged.
        assertEquals(0x80FF0102, ByteUtils.bytesToInt(ByteUtils.intToBytes(0x80FF0102)));
    }

    @Test
    public void byteOrderDecidesLayoutAndShortKeepsLow16Bits() {
        assertArrayEquals(new byte[]{4, 3, 2, 1}, ByteUtils.intToBytesOrder(0x01020304, ByteOrder.LITTLE_ENDIAN));
        // Only the low 16 bits of 0xAB1234 are kept: 0x12, 0x34 in big-endian order.
        assertArrayEquals(new byte[]{0x12, 0x34}, ByteUtils.shortToBytes(0xAB1234, ByteOrder.BIG_ENDIAN));
        // A null byte order gives null, not an exception.
        assertNull(ByteUtils.shortToBytes(1, null));
    }
}
