/*
 * Holds one process-wide Context, set explicitly or found lazily by calling
 * ActivityThread.currentApplication through reflection. Reads and writes lock on the class, and
 * getApplicationContextSafe calls getApplicationContext on whatever the lookup returns.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获取application,得到的context,安全问题
 */
public class AppContextHolder {
    private static Context appContext;

    public static void setAppContext(Context context) {
        synchronized (AppContextHolder.class) {
            appContext = context;
        }
    }

    public static Context getAppContext() {

        synchronized (AppContextHolder.class) {
            // The reflective lookup runs only while nothing is stored; a null result is stored as
            // well, so the lookup repeats on the next call.
            if (appContext == null) {

                appContext = findCurrentApplication();
            }
            return appContext;
        }
    }

    public static Context getApplicationContextSafe() {
        Context appContext = getAppContext();
        if (appContext != null) {
            appContext = appContext.getApplicationContext();
        }
        return appContext;
    }

    public static Context findCurrentApplication() {
        Context context = null;
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentApplication");
            context = (Context) method.invoke(null);
        } catch (ClassNotFoundException | SecurityException | IllegalArgumentException | NoSuchMethodException
                | InvocationTargetException | IllegalAccessException e1) {
            // Any reflection failure leaves the result null, which every caller must handle.
            e1.printStackTrace();
        }
        return context;
    }
}
