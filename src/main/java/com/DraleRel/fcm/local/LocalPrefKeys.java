package com.DraleRel.fcm.local;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Preference keys of the local push: fixed keys get the local push prefix, counters get the
 * current day or hour appended, so a new day or hour starts from a fresh key.
 */
public class LocalPrefKeys {

    private static final String PREFIX = "local_push_";

    public static String getKey(String name) {
        return PREFIX + name;
    }

    /**
     * For example "push-day" on 1 March 2024 gives "local_push_push-day_20240301".
     */
    public static String getDayKey(String name) {
        return getKey(name) + "_" + format("yyyyMMdd");
    }

    /**
     * For example "push-hour" at 14:xx on 1 March 2024 gives "local_push_push-hour_2024030114".
     */
    public static String getHourKey(String name) {
        return getKey(name) + "_" + format("yyyyMMddHH");
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
