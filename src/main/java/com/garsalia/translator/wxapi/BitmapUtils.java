/*
 * Encodes a Bitmap to PNG bytes in memory, optionally recycling the source.
 */
package com.garsalia.translator.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    public static String OPEN_DOCUMENT_ACTION = "android.intent.action.OPEN_DOCUMENT";
    public static int REQUEST_LIMIT = 19;

    private static String HEX_DIGITS = "0123456789ABCDEF";

    public static byte[] compressToPng(Bitmap bitmap, boolean recycleSrc) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored. Recycling happens only after
        // compress has read the pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycleSrc) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }
}
