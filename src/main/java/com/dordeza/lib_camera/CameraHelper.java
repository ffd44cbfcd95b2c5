/*
 * Runs the photo flow in two halves joined by fields of one shared instance. takePhoto or
 * pickPhotos stores the target files and the crop flag, then starts a system intent.
 * onActivityResult, which the activity forwards, reads those same fields to copy, crop and report
 * the files. So with must be called before either starter, and a second request started before the
 * first result arrives overwrites the settings the first is waiting on.
 */
package com.dordeza.lib_camera;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a photo with the camera app or picks photos from the album through system intents, and
 * hands the picked files back as paths. One helper serves the whole app: with(activity) points it
 * at the activity that starts the intent, and that activity forwards its onActivityResult here.
 * Files are written under the directory given (created when missing) as name.jpg, or name_N.jpg
 * when several are picked; with crop set, each is cut to its centre square.
 */
public class CameraHelper {

    public static final int REQUEST_CAMERA = 0x1101;
    public static final int REQUEST_ALBUM = 0x1102;

    /**
     * Created eagerly and reused by every with call, which swaps only the activity; the listener
     * and request settings carry over from earlier calls.
     */
    private static final CameraHelper instance = new CameraHelper();

    private Activity activity;
    private OnCameraListener listener;
    private File photoFile;
    private File albumDir;
    private String albumName;
    /**
     * Caps how many picked photos are copied and also chooses the naming: above 1, every file gets
     * an _index suffix.
     */
    private int maxCount;
    /**
     * Shared by both kinds of request, so it holds whatever the most recent starter passed.
     */
    private boolean crop;

    public static CameraHelper with(Activity activity) {
        instance.activity = activity;
        return instance;
    }

    public CameraHelper setOnCameraListener(OnCameraListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The camera app writes into the file through the FileProvider "authority.provider".
     */
    public void takePhoto(String dir, String name, String authority, boolean crop) {
        File folder = new File(dir);
        folder.mkdirs();
        photoFile = new File(folder, name + ".jpg");
        this.crop = crop;
        // The authority is the given prefix plus ".provider", e.g. "x" becomes "x.provider". It
        // must name a FileProvider of this app whose paths cover dir, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, authority + ".provider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * At most maxCount of the photos picked are kept.
     */
    public void pickPhotos(int maxCount, String dir, String name, boolean crop) {
        albumDir = new File(dir);
        albumName = name;
        this.maxCount = maxCount;
        this.crop = crop;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Multiple selection is requested only when more than one photo may be kept; the result
        // loop drops any picks beyond maxCount.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Cancelled results and other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        // Requires photoFile to exist, so an OK result from a camera app that wrote nothing
        // produces no callback.
        if (requestCode == REQUEST_CAMERA && photoFile != null && photoFile.exists()) {
            if (crop) {
                cropSquare(photoFile);
            }
            listener.onCameraResult(photoFile.getPath());
        } else if (requestCode == REQUEST_ALBUM && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            // Multi-select results carry their URIs in ClipData and single picks use getData, so
            // ClipData is read first and getData is the fallback.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            albumDir.mkdirs();
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < uris.size() && i < maxCount; i++) {
                // Example: name "p" with maxCount 3 gives p_0.jpg, p_1.jpg, p_2.jpg, and with
                // maxCount 1 gives p.jpg. The index follows pick position, so a photo that fails
                // to copy leaves a gap in the numbers.
                File file = new File(albumDir, albumName + (maxCount > 1 ? "_" + i : "") + ".jpg");
                // A photo that cannot be read is left out of the list.
                if (copy(uris.get(i), file)) {
                    if (crop) {
                        cropSquare(file);
                    }
                    paths.add(file.getPath());
                }
            }
            listener.onAlbumResult(paths);
        }
    }

    /**
     * Streams the content URI into the file in 8 KB chunks. A null stream, or any IOException
     * (including a URI that cannot be opened), returns false so the caller skips that photo.
     */
    private boolean copy(Uri uri, File file) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Cuts the picture to its centre square and writes it back as JPEG; a file that does not
     * decode is left as it is.
     */
    private void cropSquare(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square: a 4000x3000 image gives size 3000, x offset 500 and y
        // offset 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        try (OutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // The uncropped file stays.
        }
    }

    public interface OnCameraListener {
        void onCameraResult(String path);

        void onAlbumResult(List<String> imgPathList);
    }
}
