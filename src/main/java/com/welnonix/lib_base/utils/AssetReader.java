/*
 * Copies an asset stream into memory in 8 KB reads and decodes the bytes as UTF-8 once, at the
 * end.
 */
package com.welnonix.lib_base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads files bundled in the app's assets.
 */
public class AssetReader {

    /**
     * The whole asset as UTF-8 text. A missing asset is an error of the build, so it is thrown.
     */
    public static String readAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at the end of the stream. Each pass writes only the bytes
            // actually read, so a short last read of 100 bytes adds 100 bytes, not 8192.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding the whole array at once keeps intact a multi-byte character that was split
            // across two reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The IOException is kept as the cause.
            throw new IllegalStateException("asset " + fileName, e);
        }
    }
}
