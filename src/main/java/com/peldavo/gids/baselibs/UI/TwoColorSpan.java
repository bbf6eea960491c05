package com.peldavo.gids.baselibs.UI;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Draws text in one colour with a shadow of the other just behind it.
 */
public class TwoColorSpan extends CharacterStyle {
    private final int offsetColor;
    private final int color;

    public TwoColorSpan(int offsetColor, int color) {
        this.offsetColor = offsetColor;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setShadowLayer(1f, 2f, 2f, offsetColor);
    }
}
