/*
 * Base for pull-to-refresh indicators. It holds the pull state the layout pushes in (percent,
 * accumulated top, offsets, colours, running), and each subclass reads that state in draw. It acts
 * as its own Drawable.Callback, so invalidate and schedule requests go to the layout, which
 * redraws it and runs the scheduled frames on its message queue.
 */
package com.peldavo.gids.baselibs.UI.pullrefresh;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * What BunRefreshLayout shows above its content: it follows the pull (percent, offset) and
 * animates while running.
 */
public abstract class RefreshDrawable extends Drawable implements Drawable.Callback, Animatable {
    protected final Context context;
    protected final BunRefreshLayout layout;
    /**
     * Defaults to opaque black, so colors[0] exists even when no scheme is ever set.
     */
    protected int[] colors = new int[]{0xFF000000};
    protected float percent;
    protected int top;
    protected int topOffset;
    protected int bottomOffset;
    protected boolean running;

    public RefreshDrawable(Context context, BunRefreshLayout layout) {
        this.context = context;
        this.layout = layout;
        // Registering itself as the callback routes invalidateSelf and scheduleSelf to the methods
        // below and so to the layout.
        setCallback(this);
    }

    public void setColorSchemeColors(int... colors) {
        // A null or empty array is ignored, which keeps colors non-empty for subclasses that read
        // colors[0].
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
        invalidateSelf();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidateSelf();
    }

    public void offsetTopAndBottom(int offset) {
        // top is a running sum of every shift: +30 followed by −10 leaves it 20 below where it
        // started.
        top += offset;
        invalidateSelf();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (layout != null) {
            layout.invalidate();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (layout != null) {
            // A Drawable gives an absolute uptime, but postDelayed takes a delay, so the current
            // uptime is subtracted first.
            layout.postDelayed(what, when - android.os.SystemClock.uptimeMillis());
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (layout != null) {
            layout.removeCallbacks(what);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
