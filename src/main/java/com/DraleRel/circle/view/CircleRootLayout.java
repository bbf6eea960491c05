/*
 * The host hands in the icon and the layout through the two setters. Until both are set, touches
 * pass through unchanged. Only ACTION_DOWN is examined, using raw screen coordinates compared with
 * each view's getLocationOnScreen box.
 */
package com.DraleRel.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Hides the menu layout when a touch starts outside both the menu icon and the menu layout.
 */
public class CircleRootLayout extends RelativeLayout {

    private View menuIcon;
    private View menuLayout;

    public CircleRootLayout(Context context) {
        super(context);
    }

    public CircleRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuIcon(View menuIcon) {
        this.menuIcon = menuIcon;
    }

    public void setMenuLayout(View menuLayout) {
        this.menuLayout = menuLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float rawX = ev.getRawX();
            float rawY = ev.getRawY();

            if (menuIcon != null && menuLayout != null && menuLayout.getVisibility() == VISIBLE) {
                if (!isTouchInsideMenuIcon(rawX, rawY) && !isTouchInsideMenuLayout(rawX, rawY)) {
                    menuLayout.setVisibility(GONE);
                }
            }
        }
        // The event is always passed on, so the touch that closes the menu still reaches the view
        // under it.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchInsideMenuIcon(float x, float y) {
        int[] iconOnScreen = new int[2];
        menuIcon.getLocationOnScreen(iconOnScreen);
        int w = menuIcon.getWidth();
        int h = menuIcon.getHeight();

        // Edges count as inside. For example, an icon at x 100 with width 40 accepts raw x from
        // 100 to 140.
        if (x >= iconOnScreen[0] && x <= iconOnScreen[0] + w &&
                y >= iconOnScreen[1] && y <= iconOnScreen[1] + h) {
            return true;
        }

        return false;
    }

    private boolean isTouchInsideMenuLayout(float x, float y) {
        int[] menuOnScreen = new int[2];
        menuLayout.getLocationOnScreen(menuOnScreen);
        int w = menuLayout.getWidth();
        int h = menuLayout.getHeight();

        if (x >= menuOnScreen[0] && x <= menuOnScreen[0] + w &&
                y >= menuOnScreen[1] && y <= menuOnScreen[1] + h) {
            return true;
        }

        return false;
    }
}
