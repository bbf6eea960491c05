/*
 * Keeps three on/off preferences (Wi-Fi auto-play, mobile auto-play and notifications) as ints in
 * PreferenceHelper, with 1 for on, 2 for off and 0 for never written. applyDefaults turns on only
 * the flags that are still unset. Until applyDefaults or a setter runs, each getter reports false.
 */
package com.DraleRel.author.mine;

import android.content.Context;

import com.DraleRel.utils.PreferenceHelper;
import com.peldavo.gids.baselibs.utils.AppContextHolder;

public class AutoPlaySettings {
    public static void applyDefaults() {
        Context context = AppContextHolder.getApplicationContextSafe();
        // 0 is the getInt default and the setters write only 1 or 2, so 0 can only mean "never
        // set"; a flag the user switched off (2) is left alone.
        final int undefined = 0;

        if (PreferenceHelper.getInstance(context).getInt("wifi_auto_play_key_int", undefined) == undefined) setWifiAutoPlay(true);
        if (PreferenceHelper.getInstance(context).getInt("mobile_auto_play_key_int", undefined) == undefined) setMobileAutoPlay(true);
        if (PreferenceHelper.getInstance(context).getInt("notification_key_int", undefined) == undefined) setNotificationEnabled(true);
    }

    public static boolean isWifiAutoPlay() {
        Context context = AppContextHolder.getApplicationContextSafe();
        // Only 1 counts as on, so both an unset key (0) and an explicit off (2) return false.
        return PreferenceHelper.getInstance(context).getInt("wifi_auto_play_key_int", 0) == 1;
    }

    public static void setWifiAutoPlay(boolean autoPlay) {
        Context context = AppContextHolder.getApplicationContextSafe();
        // 2 rather than 0 marks "off", so applyDefaults can tell a chosen off from a missing
        // value.
        int on = 1;
        int off = 2;
        PreferenceHelper.getInstance(context).putInt("wifi_auto_play_key_int", autoPlay ? on : off);
    }

    public static boolean isMobileAutoPlay() {
        Context context = AppContextHolder.getApplicationContextSafe();
        return PreferenceHelper.getInstance(context).getInt("mobile_auto_play_key_int", 0) == 1;
    }

    public static void setMobileAutoPlay(boolean autoPlay) {
        Context context = AppContextHolder.getApplicationContextSafe();
        int on = 1;
        int off = 2;
        PreferenceHelper.getInstance(context).putInt("mobile_auto_play_key_int", autoPlay ? on : off);
    }

    public static boolean isNotificationEnabled() {
        Context context = AppContextHolder.getApplicationContextSafe();
        return PreferenceHelper.getInstance(context).getInt("notification_key_int", 0) == 1;
    }

    public static void setNotificationEnabled(boolean enabled) {
        Context context = AppContextHolder.getApplicationContextSafe();
        int on = 1;
        int off = 2;
        PreferenceHelper.getInstance(context).putInt("notification_key_int", enabled ? on : off);
    }
}
