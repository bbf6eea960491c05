package com.peldavo.gids.baselibs.apk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version and channel, and whether another app is installed.
 */
public class AppVersionProvider {
    private static final String CHANNEL = "official";

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /** The version name of the package, or "" when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
