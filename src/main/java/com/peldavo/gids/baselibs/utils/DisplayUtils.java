/*
 * Converts dp and sp to whole pixels, either through a given Context's display metrics or through
 * metrics cached from the application context.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕dpi 辅助类
 */
public class DisplayUtils {

    public static DisplayMetrics displayMetrics = null;

    /**
     * dp转化为px
     */
    public static int dpToPx(Context context, float dipValue) {
        // The float result is truncated, not rounded: 10.5 px becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * SP to PX
     */
    public static int spToPx(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, plus 0.5 gives 15.5, cast to 15.
     * Any failure, such as having no application context, yields 0.
     */
    public static int dpToPxNoContext(float dpValue) {
        int pixelsVaue = 0;
        try {
            final float scale = DisplayUtils.getDisplayMetrics2().density;
            pixelsVaue = (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {

        }
        return pixelsVaue;
    }

    public static DisplayMetrics getDisplayMetrics2() {
        // Metrics are read once and then reused, so a later density or configuration change is not
        // picked up.
        if (displayMetrics == null) {
            Context context = AppContextHolder.getApplicationContextSafe();
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }
}
