// Stand-in for Walle (com.meituan.android.walle), which no registry serves: reads the channel that a
// packaging step wrote into the installed APK's signing block (APK Signature Scheme v2 layout).
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {
    /** ID of the signing block entry that holds the channel info, a JSON object. */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * The channel of the installed APK, or null when the APK carries none (or can't be read).
     */
    public static String getChannel(Context context) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            ByteBuffer value = findSigningBlockEntry(apk, CHANNEL_BLOCK_ID);
            if (value == null) {
                return null;
            }
            byte[] json = new byte[value.remaining()];
            value.get(json);
            return new JSONObject(new String(json, StandardCharsets.UTF_8)).optString("channel", null);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * The signing block lies just before the ZIP central directory: its size (8 bytes), then
     * (length, id, value) entries, then the size again and the 16-byte magic.
     */
    private static ByteBuffer findSigningBlockEntry(RandomAccessFile apk, int id) throws IOException {
        long centralDirOffset = findCentralDirectoryOffset(apk);
        if (centralDirOffset < 32) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
        long blockSize = footer.getLong();
        byte[] magic = new byte[16];
        footer.get(magic);
        if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                || blockSize < 24 || blockSize > centralDirOffset - 8) {
            return null;
        }
        ByteBuffer entries = read(apk, centralDirOffset - blockSize, (int) blockSize - 24);
        while (entries.remaining() >= 12) {
            long length = entries.getLong();
            if (length < 4 || length > entries.remaining()) {
                return null;
            }
            int entryId = entries.getInt();
            int valueLength = (int) length - 4;
            if (entryId == id) {
                ByteBuffer value = entries.slice();
                value.limit(valueLength);
                return value;
            }
            entries.position(entries.position() + valueLength);
        }
        return null;
    }

    /** From the End of Central Directory record, found searching back over a possible comment. */
    private static long findCentralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long fileSize = apk.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xFFFF);
        ByteBuffer tail = read(apk, fileSize - tailSize, tailSize);
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xFFFF) == tailSize - EOCD_MIN_SIZE - pos) {
                return tail.getInt(pos + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
