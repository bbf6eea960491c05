/*
 * compress shrinks a picture in two steps: a power-of-two subsample at decode time, then an exact
 * scale. It hands the result to saveBitmap, which writes it as a JPEG at quality 90.
 */
package com.peldavo.gids.baselibs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales pictures down and writes them as JPEG files.
 */
public class BitmapUtils2 {

    /**
     * Writes the picture at path into dir, scaled to fit maxWidth x maxHeight; null when it can't
     * be read or written.
     */
    public static File compress(String path, float maxWidth, float maxHeight, String dir) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size first, so a large picture is not decoded whole; a size of 0 means
        // the file could not be read as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the halved picture still covers both limits. For example,
        // 4000x3000 with limits of 1000x1000 stops at 2, which decodes 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Continuing the example, scale is min(1000/2000, 1000/1500) = 0.5, which gives 1000x750.
        // A picture already inside the limits keeps scale 1 and its size.
        float scale = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        // Named by the current time in milliseconds.
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        return saveBitmap(bitmap, out.getPath()) ? out : null;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
