// Stand-in for the AppsFlyer SDK (af-android-sdk 4.x): receives attribution data. The stand-in
// attributes nothing, so it never calls these.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
