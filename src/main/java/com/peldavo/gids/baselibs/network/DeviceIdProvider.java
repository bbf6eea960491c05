/*
 * One shared instance supplies the identity and environment facts for requests. These are a random
 * device id made on first use and kept in preferences, its MD5 key, the version from
 * AppVersionProvider and the build facts. Connectivity checks read the NetworkInfo from
 * NetworkMonitor.
 */
package com.peldavo.gids.baselibs.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.peldavo.gids.baselibs.apk.AppVersionProvider;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.Md5Utils;

import java.util.UUID;

/**
 * This install's device id (made once and kept), the device and app facts sent with requests,
 * and the state of the network.
 */
public class DeviceIdProvider {
    private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();
    private String deviceId;

    public static DeviceIdProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first calls can't make two different ids. The id is read from the
     * "device_id" file under key "id", and only a missing one is replaced by a new random UUID, so
     * it stays the same until the app's data is cleared.
     */
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences sp = AppContextHolder.getApplicationContextSafe()
                    .getSharedPreferences("device_id", Context.MODE_PRIVATE);
            deviceId = sp.getString("id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                sp.edit().putString("id", deviceId).apply();
            }
        }
        return deviceId;
    }

    /** The key the server knows this device by (m2): the MD5 digest of the device id. */
    public String getDeviceKey() {
        // Always 32 lower-case hex digits, because Md5Utils formats every digest byte as two.
        return Md5Utils.md5(getDeviceId());
    }

    public String getVersion() {
        return AppVersionProvider.getVersionName(AppContextHolder.getApplicationContextSafe());
    }

    public String getChannel() {
        return AppVersionProvider.getChannel();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOs() {
        // For example, release "9" gives "android9".
        return "android" + Build.VERSION.RELEASE;
    }

    public static boolean isNetworkAvailable(boolean force) {
        // Connected means the NetworkInfo exists and reports isConnected; no info counts as
        // offline.
        NetworkInfo info = NetworkMonitor.fetchNetworkInfo(force);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(boolean force) {
        NetworkInfo info = NetworkMonitor.fetchNetworkInfo(force);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork() {
        NetworkInfo info = NetworkMonitor.fetchNetworkInfo(false);
        // Uses the unforced lookup.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
