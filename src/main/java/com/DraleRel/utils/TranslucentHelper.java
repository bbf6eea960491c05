/*
 * Switches an Activity's window between translucent and opaque by calling hidden Activity methods
 * through reflection. Each method catches every Throwable, so when a hidden method is absent the
 * call just returns. makeTranslucent uses the two-argument form, which also passes the activity's
 * own ActivityOptions, on SDK 21 and up, and the one-argument form below that.
 */
package com.DraleRel.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public class TranslucentHelper {
    public static void makeOpaque(android.app.Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent", new Class[0]);
            method.setAccessible(true);
            method.invoke(activity, new Object[0]);
        } catch (Throwable th) {
        }
    }

    public static void makeTranslucent(android.app.Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            makeTranslucentWithOptions(activity);
        } else {
            makeTranslucentLegacy(activity);
        }
    }

    public static void makeTranslucentLegacy(Activity activity) {
        try {
            Class classSuper = null;
            // Takes the last nested Activity class whose simple name contains
            // TranslucentConversionListener, needed as the parameter type for the method lookup.
            for (Class c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    classSuper = c;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[]{classSuper});
            method.setAccessible(true);
            // No listener object is passed; the listener class was only needed to find the method.
            method.invoke(activity, new Object[]{null});
        } catch (Throwable th) {
        }
    }

    private static void makeTranslucentWithOptions(Activity activity) {
        try {
            Class classSuper = null;
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions", new Class[0]);
            getActivityOptions.setAccessible(true);
            // Options are read from the activity through getActivityOptions and handed unchanged
            // to convertToTranslucent.
            Object options = getActivityOptions.invoke(activity, new Object[0]);
            for (Class c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    classSuper = c;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[]{classSuper, ActivityOptions.class});
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, new Object[]{null, options});
        } catch (Throwable th) {
        }
    }
}
