// Stand-in for the AppsFlyer SDK (af-android-sdk 4.x): records the dev key, the conversion
// listener and that tracking was started (also to logcat, tag "AppsFlyer"); sends nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean trackingStarted;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        Log.d(TAG, "init devKey=" + key + " listener=" + (listener != null));
        return this;
    }

    public synchronized void startTracking(Application application) {
        trackingStarted = true;
        Log.d(TAG, "startTracking devKey=" + devKey + " (nothing is sent)");
    }
}
