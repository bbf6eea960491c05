package com.DraleRel.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * View helpers that pick the right framework call for the running API level.
 */
public class ViewUtils {

    public static void setBackground(View view, Drawable background) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    public static void setBackgroundRes(View view, Resources resources, int drawableRes) {
        if (view == null || resources == null) {
            return;
        }
        setBackground(view, getDrawable(resources, drawableRes));
    }

    public static int getColor(Resources resources, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(colorRes, null);
        }
        return resources.getColor(colorRes);
    }

    private static Drawable getDrawable(Resources resources, int drawableRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources.getDrawable(drawableRes, null);
        }
        return resources.getDrawable(drawableRes);
    }
}
