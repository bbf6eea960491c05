package com.peldavo.gids.baselibs.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's configuration values (SDK keys and ids), read from the meta-data of the manifest's
 * application element.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private Bundle values;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The value under key, or "" when there is none. */
    public String getString(String key) {
        if (values == null) {
            Context context = AppContextHolder.getApplicationContextSafe();
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                values = info.metaData != null ? info.metaData : new Bundle();
            } catch (PackageManager.NameNotFoundException e) {
                values = new Bundle();
            }
        }
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
