/*
 * Draws one line of text centred across the width of the pulled space, in the first scheme colour.
 */
package com.peldavo.gids.baselibs.UI.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A line of text shown in the pulled space, between the top and bottom offsets.
 */
public class MessageRefreshDrawable extends RefreshDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String message = "";

    public MessageRefreshDrawable(Context context, BunRefreshLayout layout) {
        super(context, layout);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMessage(String message) {
        // Null becomes an empty string, so drawText never receives null.
        this.message = message == null ? "" : message;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(colors[0]);
        // The baseline sits midway in the space left between the offsets. Example: top 0,
        // topOffset 20, bottomOffset 40 and final offset 200 give 0 + 20 + (200 − 20 − 40) / 2 =
        // 90.
        float y = top + topOffset + (layout.getFinalOffset() - topOffset - bottomOffset) / 2f;
        canvas.drawText(message, getBounds().exactCenterX(), y, paint);
    }
}
