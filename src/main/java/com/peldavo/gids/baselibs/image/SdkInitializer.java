/*
 * Starts Fresco at most once per process. The synchronized flag makes repeat or concurrent calls
 * do nothing, and only the application context is passed, so no activity is kept.
 */
package com.peldavo.gids.baselibs.image;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Starts the image library (Fresco) once per process.
 */
public class SdkInitializer {
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (!initialized) {
            Fresco.initialize(context.getApplicationContext());
            initialized = true;
        }
    }
}
