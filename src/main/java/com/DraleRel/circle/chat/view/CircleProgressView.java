/*
 * Draws a circular progress ring. setProgress clamps and stores the value and redraws only when it
 * changes; onDraw turns it into a sweep angle over a square centred in the padded area. Both
 * paints use the same 3 dp stroke: the track is translucent white and the arc is opaque white with
 * round caps.
 */
package com.DraleRel.circle.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.peldavo.gids.baselibs.utils.DisplayUtils;

/**
 * Round upload/download progress over a chat image or video: a faint ring with an arc that grows
 * clockwise from the top as the progress goes from 0 to 100.
 */
public class CircleProgressView extends View {

    private static final int MAX_PROGRESS = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = DisplayUtils.dpToPx(context, 3.0F);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0; skipping an unchanged value avoids a
        // needless redraw.
        int clamped = Math.max(0, Math.min(MAX_PROGRESS, progress));
        if (clamped != this.progress) {
            this.progress = clamped;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // ring inside the square rather than clipped.
        float inset = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Zero or less before layout or when padding exceeds the view; nothing is drawn then.
        if (size <= 0) {
            return;
        }
        // Centres the square along the longer axis: a 100 x 60 view without padding gives size 60,
        // left 20 and top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(arcBounds, trackPaint);
        // The start angle of -90 is twelve o'clock. Progress 25 gives 360 * 25 / 100 = 90 degrees,
        // a quarter ring, and the float literal keeps the division from truncating.
        canvas.drawArc(arcBounds, -90, 360f * progress / MAX_PROGRESS, false, progressPaint);
    }
}
