/*
 * Tracks whether the home tutorial should appear, using a boolean preference that markGuideSeen
 * sets to true.
 */
package com.DraleRel.guide;

import android.content.Context;

import com.DraleRel.utils.PreferenceHelper;
import com.peldavo.gids.baselibs.utils.AppContextHolder;

/**
 * 是否显示首页教程
 */

public class HomeGuideState {
    /**
     * Computed once, when the class loads; markGuideSeen does not change it.
     */
    public static boolean shouldShowGuide = false;

    static {
        shouldShowGuide = !hasSeenGuide();
    }

    public static boolean hasSeenGuide() {
        Context context = AppContextHolder.getApplicationContextSafe();
        if (context == null) {
            // Without an application context, the guide counts as seen and is not shown.
            return true;
        }
        return PreferenceHelper.getInstance(context).getBoolean("home_guide_tutorial_key", false);
    }

    public static void markGuideSeen() {
        Context context = AppContextHolder.getApplicationContextSafe();
        if (context != null) {
            PreferenceHelper.getInstance(context).putBoolean("home_guide_tutorial_key", true);
        }
    }
}
