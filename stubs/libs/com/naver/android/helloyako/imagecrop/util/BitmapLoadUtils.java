/*
 * Stand-in for the ImageCropView library (com.naver.android.helloyako.imagecrop), written for this
 * project: the registry does not serve it. Finds the file behind a picked image's Uri and decodes a
 * file within given bounds.
 */
package com.naver.android.helloyako.imagecrop.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapLoadUtils {

    /**
     * The file path of a file or content Uri. Content that has no readable file of its own is
     * copied to the cache directory, keeping an extension taken from its type.
     */
    public static String getPathFromUri(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        ContentResolver resolver = context.getContentResolver();
        String[] column = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = resolver.query(uri, column, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                File file = new File(cursor.getString(0));
                if (file.canRead()) return file.getPath();
            }
        } catch (RuntimeException e) {
            // No data column: fall back to a copy.
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return copy.getPath();
    }

    /**
     * Decodes the file (a path or a file:// Uri) sampled down by powers of two; with fitInBounds
     * it is then scaled to fit maxWidth by maxHeight. Returns null if it cannot be decoded.
     */
    public static Bitmap decode(String path, int maxWidth, int maxHeight, boolean fitInBounds) {
        if (path.startsWith("file://")) path = Uri.parse(path).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !fitInBounds) return bitmap;
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale >= 1f) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
