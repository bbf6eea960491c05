/*
 * Produces a blurred bitmap with RenderScript's intrinsic blur, working on a scaled copy of the
 * image to reduce cost.
 */
package com.DraleRel.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blur(Context context, Bitmap image, int blurRadius, float scale) {
        // scale shrinks the image before blurring; for example 400x300 at 0.25 gives 100x75, and
        // the result keeps that smaller size.
        int width = Math.round(image.getWidth() * scale);
        int height = Math.round(image.getHeight() * scale);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);

        RenderScript rs = RenderScript.create(context);
        Allocation inputAllocation = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation outputAllocation = Allocation.createTyped(rs, inputAllocation.getType());
        // U8_4 means four 8-bit channels per pixel, which matches the allocation built from an
        // ARGB_8888 bitmap.
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        intrinsicBlur.setInput(inputAllocation);
        // The intrinsic blur accepts a radius above 0 and up to 25; setRadius throws for other
        // values.
        intrinsicBlur.setRadius(blurRadius);
        intrinsicBlur.forEach(outputAllocation);
        // The blur writes into the output allocation, which is then copied back over the scaled
        // bitmap that gets returned.
        outputAllocation.copyTo(inputBitmap);

        // Frees the RenderScript context's native resources; the allocations are not used after
        // this point.
        rs.destroy();
        return inputBitmap;
    }

}
