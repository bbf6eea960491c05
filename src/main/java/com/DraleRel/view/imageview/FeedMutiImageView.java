/*
 * An image view that keeps the base placeholder but crops the loaded picture with CENTER_CROP,
 * filling the view's bounds instead of fitting inside them. Sizing and loading are inherited
 * unchanged.
 */
package com.DraleRel.view.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.dralerel.wegoo.music.R;

public class FeedMutiImageView extends LemonFeedImageView {

    public FeedMutiImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public FeedMutiImageView(Context context) {
        super(context);
    }

    public FeedMutiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedMutiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FeedMutiImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs from the base onFinishInflate; a missing drawable or hierarchy leaves the defaults, and
     * a later fitToAspect call replaces this scale type with FIT_XY or FIT_CENTER.
     */
    @Override
    protected void setupPlaceholder() {
        Drawable drawable = getResources().getDrawable(R.drawable.kf);
        if (drawable != null) {
            GenericDraweeHierarchy holder = getHierarchy();
            if (holder != null) {
                holder.setPlaceholderImage(drawable, ScalingUtils.ScaleType.CENTER);
                holder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
        }
    }
}
