/*
 * Draws a small red dot over the top edge of a radio button's top icon, next to the icon's right
 * edge, while showRed is true, which is the default. setShowRed triggers a redraw only when the
 * value changes.
 */
package com.DraleRel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class RedDotRadioButton extends AppCompatRadioButton {
    private boolean showRed = true;
    private Paint dotPaint;

    public RedDotRadioButton(Context context) {
        super(context);
    }

    public RedDotRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedDotRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The paint is created here for inflated views; onDraw creates it for views built in code.
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(getResources().getColor(android.R.color.holo_red_light));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRed) {
            // The dot's centre is placed at the horizontal middle plus half the icon width, with
            // its top touching y=0. Example: a width of 100 px and an icon of 40 px give cx 70,
            // and with radius r the centre sits at y=r.
            int w = getMeasuredWidth();
            Drawable[] drawables = getCompoundDrawables();
            // Only the top compound drawable is used; without one, no dot is drawn.
            if (drawables[1] != null) {
                Rect bounds = drawables[1].getBounds();
                int iconW = bounds.width();
                int cx = w / 2 + iconW / 2;
                int cy = 0;
                int radius = ScreenUtils.dp2px(4f);
                if (dotPaint == null) {
                    dotPaint = new Paint();
                    dotPaint.setAntiAlias(true);
                    dotPaint.setStyle(Paint.Style.FILL);
                    dotPaint.setColor(getResources().getColor(android.R.color.holo_red_light));
                }
                canvas.drawCircle(cx, cy + radius, radius, dotPaint);
            }
        }
    }

    /**
     * A boxed Boolean is taken, so a null argument fails on unboxing. postInvalidate lets this be
     * called from any thread.
     */
    public void setShowRed(Boolean showRed) {
        if (showRed != this.showRed) {
            this.showRed = showRed;
            postInvalidate();
        }
    }
}
