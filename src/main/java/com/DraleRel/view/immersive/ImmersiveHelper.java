package com.DraleRel.view.immersive;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar: the window draws behind a transparent status bar, and the layout's
 * placeholder view (tagged common_immersive_tag) takes the status bar's height so the content
 * starts below it.
 */
public class ImmersiveHelper {

    /**
     * A transparent status bar needs KitKat or later.
     */
    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Makes the status bar of the activity's window transparent and lays the content out behind
     * it. Does nothing where it is not supported.
     */
    public static void setup(Activity activity) {
        if (activity == null || !isImmersiveSupported()) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Shows the placeholder at the status bar's height. A null view is ignored.
     */
    public static void showImmersive(View backgroundView) {
        if (backgroundView == null) {
            return;
        }
        int height = getStatusBarHeight(backgroundView.getResources());
        ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
        if (params != null && height > 0) {
            params.height = height;
            backgroundView.setLayoutParams(params);
        }
        backgroundView.setVisibility(View.VISIBLE);
    }

    public static void hideImmersive(View backgroundView) {
        if (backgroundView == null) {
            return;
        }
        backgroundView.setVisibility(View.GONE);
    }

    private static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
