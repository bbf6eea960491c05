/*
 * An image view that inherits all sizing and loading but installs no placeholder or scale type
 * after inflation, so the hierarchy keeps whatever it was built with until a fit method changes
 * the scale type.
 */
package com.DraleRel.view.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class PlayMaskImageView extends LemonFeedImageView {

    public PlayMaskImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public PlayMaskImageView(Context context) {
        super(context);
    }

    public PlayMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayMaskImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setupPlaceholder() {
        // do nothing
    }
}
