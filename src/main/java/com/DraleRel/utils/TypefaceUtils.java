/*
 * Replaces a static Typeface field, found by name through reflection, with a font loaded from the
 * app's assets. Any code that reads that field afterwards gets the asset font.
 */
package com.DraleRel.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class TypefaceUtils {

    public static void setTypeface(Context context, String fieldName, String fontAssetName) {
        // createFromAsset throws if the asset can't be loaded, before any field is changed.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        replaceSystemTypeface(fieldName, typeface);
    }

    public static void replaceSystemTypeface(String fieldName, Typeface typeface) {
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            // A null target works because the field is static. A missing field or denied access is
            // only logged, and the field keeps its old typeface.
            field.set(null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
