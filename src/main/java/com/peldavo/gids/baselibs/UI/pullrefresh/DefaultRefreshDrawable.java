/*
 * Draws the pull indicator as an arc centred across the width, half the final offset above top.
 * While pulling it sweeps 360 × percent degrees, capped at a full circle. While running, a
 * 270-degree arc advances 10 degrees each frame.
 */
package com.peldavo.gids.baselibs.UI.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An arc that grows with the pull and turns while the refresh runs.
 */
public class DefaultRefreshDrawable extends RefreshDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float rotation;

    public DefaultRefreshDrawable(Context context, BunRefreshLayout layout) {
        super(context, layout);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        // The arc's diameter is half the smaller of the drawable's width and the final offset, so
        // width 1080 and offset 200 give 100 px; nothing is drawn when either of them is zero.
        int size = Math.min(getBounds().width(), layout.getFinalOffset()) / 2;
        if (size <= 0) {
            return;
        }
        float cx = getBounds().exactCenterX();
        float cy = top - layout.getFinalOffset() / 2f;
        bounds.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        paint.setColor(colors[0]);
        float sweep = running ? 270 : 360 * Math.min(percent, 1f);
        canvas.drawArc(bounds, rotation, sweep, false, paint);
        if (running) {
            // Each frame turns the arc 10 degrees and schedules another invalidate about 16 ms
            // later, so the spin continues until stop clears running.
            rotation = (rotation + 10) % 360;
            scheduleSelf(new Runnable() {
                @Override
                public void run() {
                    invalidateSelf();
                }
            }, android.os.SystemClock.uptimeMillis() + 16);
        }
    }
}
