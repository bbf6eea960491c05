/*
 * Records the base context at startup and works out, once, the name of the current process. It
 * then compares that name with the package name to tell the main process from the ":log" one.
 * attach should run first; without it, the package name and the pre-28 process scan use
 * AppContextHolder's context instead.
 */
package com.peldavo.gids.baselibs.init;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.peldavo.gids.baselibs.utils.AppContextHolder;

/**
 * Set up first, from the Application's attachBaseContext: knows the app and which of its
 * processes this is (the main one, or the ":log" one that sends statistics).
 */
public class BaseLibsInitializer {
    private static Context appContext;
    private static String processName;

    public static void attach(Context base) {
        appContext = base;
    }

    public static synchronized String getProcessName() {
        // The name is cached once found, but a null result is looked up again on the next call.
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            } else {
                Context context = appContext != null ? appContext : AppContextHolder.getApplicationContextSafe();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null && am.getRunningAppProcesses() != null) {
                    // Before API 28 the running processes are scanned for the one whose pid
                    // matches this process.
                    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                        if (info.pid == Process.myPid()) {
                            processName = info.processName;
                        }
                    }
                }
            }
        }
        return processName;
    }

    public static boolean isMainProcess() {
        String name = getProcessName();
        // An unknown (null) name counts as the main process, but never as the log one.
        return name == null || name.equals(packageName());
    }

    public static boolean isLogProcess() {
        String name = getProcessName();
        return name != null && name.equals(packageName() + ":log");
    }

    private static String packageName() {
        Context context = appContext != null ? appContext : AppContextHolder.getApplicationContextSafe();
        return context.getPackageName();
    }
}
