/*
 * Copies a bitmap's pixels by drawing it onto a new bitmap of the same size, density and config,
 * with dithering and anti-aliasing on. An OutOfMemoryError during allocation triggers a garbage
 * collection and one retry. copyBitmap returns null for a null source or when an exception such as
 * an invalid size escapes. If memory still runs out, drawBitmapCopy hands back the source bitmap
 * itself rather than a copy.
 */
package com.peldavo.gids.baselibs.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 *   深拷贝bitmap
 */
public class BitmapUtils {

    public static Bitmap copyBitmap(Bitmap sourceBitmap) {
        Bitmap result = null;
        try {
            if (sourceBitmap != null) {
                result = drawBitmapCopy(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                        sourceBitmap.getConfig());
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            runGc();
        } catch (Exception e) {
        }
        return result;
    }

    // Falls back to the source bitmap if the copy cannot be completed
    private static Bitmap drawBitmapCopy(Bitmap sourceBitmap, int dstWidth, int dstHeight, Bitmap.Config config) {
        Bitmap result = sourceBitmap;
        try {
            // A null config falls back to ARGB_4444, which stores fewer bits per pixel than
            // ARGB_8888 and can lose color depth.
            Bitmap dstBitmap = createBitmapSafe(dstWidth, dstHeight, config != null ? config : Bitmap.Config.ARGB_4444);
            dstBitmap.setDensity(sourceBitmap.getDensity());
            Canvas canvas = new Canvas(dstBitmap);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            // Source and destination rects have equal sizes here, so the draw copies one to one; a
            // different dstWidth or dstHeight would scale the image.
            canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), new Rect(0, 0, dstWidth, dstHeight), paint);
            result = dstBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return result;
    }

    private static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            runGc();
            // The retry is not caught here; a second OutOfMemoryError reaches drawBitmapCopy,
            // which returns the source.
            result = Bitmap.createBitmap(width, height, config);
        }
        return result;
    }

    private static void runGc() {
        System.gc();
    }
}
