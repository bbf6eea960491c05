/*
 * Static helpers over PreferenceHelper that record whether the publish guide was shown and cache a
 * class name string. A null context makes isGuideShown return false and markGuideShown do nothing,
 * while the class-cache pair does no null check.
 */
package com.DraleRel.publish;

import android.content.Context;

import com.DraleRel.utils.PreferenceHelper;

public class PublishGuide {

    public static boolean isGuideShown(Context context) {
        if (context != null) {
            return PreferenceHelper.getInstance(context)
                    .getBoolean("SHOW_PUBLISH_GUIDE", false);
        }

        return false;
    }

    public static void markGuideShown(Context context) {
        if (context != null) {
            PreferenceHelper.getInstance(context).putBoolean("SHOW_PUBLISH_GUIDE", true);
        }
    }

    public static String getPublishClassCache(Context context) {
        return PreferenceHelper.getInstance(context).getString("PUBLISH_CLASS_CACHE");
    }

    public static void setPublishClassCache(Context context, String className) {
        PreferenceHelper.getInstance(context).putString("PUBLISH_CLASS_CACHE", className);
    }
}
