/*
 * Root layout of the splash screen; whenever window insets are applied, it stores the top safe
 * inset where other code can read it.
 */
package com.DraleRel.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class SplashRootView extends RelativeLayout {

    /**
     * Stays 0 until insets are first applied, and it is shared by all instances, so the last one
     * applied wins.
     */
    public static int statusBarHeight = 0;

    public SplashRootView(Context context) {
        super(context);
    }

    public SplashRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets result = super.onApplyWindowInsets(insets);
        statusBarHeight = ScreenUtils.getSafeInsetTop(result);
        return result;
    }
}
