/*
 * Checks HexUtil's hex encoding and decoding, UuidUtil's expansion of a short UUID, and how
 * AdRecordStore splits advertising bytes into typed records.
 */
package com.dordeza.lib_ble.baseble.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.dordeza.lib_ble.baseble.model.adrecord.AdRecordStore;

import org.junit.Test;

public class HexUtilTest {

    @Test
    public void encodesLowercaseAndFormatsSpacedUppercase() {
        byte[] frame = {0x02, (byte) 0xB4, 0x00};
        // Plain hex is lowercase; formatted hex is uppercase with a space between bytes; null
        // encodes to "".
        assertEquals("02b400", HexUtil.encodeHexStr(frame));
        assertEquals("02 B4 00", HexUtil.formatHexStr(frame));
        assertEquals("", HexUtil.encodeHexStr(null));
    }

    @Test
    public void decodesEitherCaseAndRejectsOddOrNonHex() {
        assertArrayEquals(new byte[]{0x0D, (byte) 0xFF, (byte) 0xab}, HexUtil.decodeHex("0dFFab"));
        assertEquals("zh-en", HexUtil.hexToString("7a682d656e"));
        // Both an odd length and a non-hex digit throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> HexUtil.decodeHex("0d0"));
        assertThrows(IllegalArgumentException.class, () -> HexUtil.decodeHex("0g"));
    }

    @Test
    public void shortUuidExpandsOnTheBluetoothBase() {
        // "180F" goes into the 16-bit slot of the Bluetooth base UUID.
        assertEquals("0000180f-0000-1000-8000-00805f9b34fb", UuidUtil.fromShortUuid("180F").toString());
    }

    @Test
    public void advertRecordsStopAtPaddingAndDropATruncatedTail() {
        // The bytes are length-type-data records. Length 3 gives type 2 with two data bytes, and
        // length 2 gives type 9 with one. The 0 length then ends parsing, so the trailing 5, 3 is
        // never read as a record.
        byte[] advert = {3, 0x02, 0x10, (byte) 0xFF, 2, 0x09, 'T', 0, 5, 0x03};
        AdRecordStore store = new AdRecordStore(advert);
        assertArrayEquals(new byte[]{0x10, (byte) 0xFF}, store.getRecord(2).getData());
        assertNotNull(store.getRecord(9));
        assertNull(store.getRecord(3));
        // A length of 9 with only two bytes left yields no record.
        assertNull(new AdRecordStore(new byte[]{9, 0x03, 1}).getRecord(3));
    }
}
