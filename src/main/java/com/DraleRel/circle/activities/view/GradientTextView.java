/*
 * Draws its text in a horizontal two-colour linear gradient, centred in the view. The constructor
 * reads the two colours from styled attributes. onDraw rebuilds the gradient shader on the view's
 * own paint whenever the measured width differs from the width the shader was built for, so the
 * gradient always runs from x 0 to the current width.
 */
package com.DraleRel.circle.activities.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.DraleRel.StyleableIds;

public class GradientTextView extends AppCompatTextView {

    // ------- properties -------
    private int startColor;
    private int endColor;
    private int viewWidth = 0;

    // ------- paint logic -------
    private Paint paint;
    private Rect textBounds = new Rect();
    private LinearGradient gradient;

    // ------- constructor -------
    public GradientTextView(final Context context) {
        this(context, null);
    }

    public GradientTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            final TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.NewAuthorInfoViewStyleables.GradientTextView);
            // The start colour comes from index 1 and the end colour from index 0 of the styled
            // array. Both fall back to 0xffffffff, and both stay 0 when no attrs are passed.
            startColor = ta.getColor(1, 0xffffffff);
            endColor = ta.getColor(0, 0xffffffff);
            ta.recycle();
        }
        initGradient();
    }

    private void initGradient() {
        paint = getPaint();
        gradient = new LinearGradient(0, 0, viewWidth, 0,
                new int[]{startColor, endColor}, null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
    }

    @Override protected void onDraw(Canvas canvas) {
        // the gradient spans the view width, so rebuild it once the width is known or changes
        if (viewWidth != getMeasuredWidth()) {
            viewWidth = getMeasuredWidth();
            initGradient();
        }
        final String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Centring uses the text bounds. For a 200x60 view and 80x20 bounds, x is 100-40=60 and
        // the baseline y is 30+10=40.
        canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2, getMeasuredHeight() / 2
                + textBounds.height() / 2, paint);
    }
}
