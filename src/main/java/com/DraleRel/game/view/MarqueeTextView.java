/*
 * Keeps a TextView in the focused state whatever the real focus is, so behavior tied to focus,
 * such as the marquee, does not stop when focus moves elsewhere.
 */
package com.DraleRel.game.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView that always reports itself as focused so its marquee keeps running.
 * {@link AppCompatTextView}
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only focus gains reach super; a loss of view focus is swallowed, so TextView never runs
        // its focus-loss handling.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // A loss of window focus is dropped in the same way.
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    @Override
    public boolean isFocused() {
        // Always true, whether or not the view actually holds focus.
        return true;
    }
}
