// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly:crashreport): records the app id,
// the strategy and the user id (also to logcat, tag "CrashReport"); reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Only stores these values and never reads them back or sends anything, unlike Bugly, which starts
 * crash capture at initCrashReport. The UserStrategy constructor ignores its context.
 */
public class CrashReport {

    private static final String TAG = "CrashReport";

    private static String appId;
    private static boolean debug;
    private static UserStrategy strategy;
    private static String userId;

    public static class UserStrategy {
        private String appVersion;
        private String appPackageName;
        private String deviceId;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public synchronized UserStrategy setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public synchronized UserStrategy setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
            return this;
        }

        public synchronized UserStrategy setDeviceID(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public synchronized UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }

        @Override
        public synchronized String toString() {
            return "UserStrategy{appVersion=" + appVersion + ", appPackageName=" + appPackageName
                    + ", deviceId=" + deviceId + ", uploadProcess=" + uploadProcess + "}";
        }
    }

    public static synchronized void initCrashReport(Context context, String id, boolean isDebug, UserStrategy userStrategy) {
        appId = id;
        debug = isDebug;
        strategy = userStrategy;
        Log.d(TAG, "initCrashReport appId=" + id + " debug=" + isDebug + " " + userStrategy + " (nothing is reported)");
    }

    public static synchronized void setUserId(String id) {
        userId = id;
        Log.d(TAG, "setUserId " + id);
    }
}
