/*
 * An image view for the detail screen that applies no placeholder after inflation and caps both
 * sizing paths at the screen height instead of the base defaults. A tall picture can therefore
 * grow to one full screen rather than being held to 1350 pixels or 1.25 times the width.
 */
package com.DraleRel.view.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class DetailFeedImage extends LemonFeedImageView {

    public DetailFeedImage(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public DetailFeedImage(Context context) {
        super(context);
    }

    public DetailFeedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailFeedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DetailFeedImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setupPlaceholder() {
        //do not setup placeholder
    }

    @Override
    protected int getMaxheightInWidth() {
        return ScreenUtils.getDisplayMetrics(getContext()).heightPixels;
    }

    @Override
    protected float getMaxHeightForWidth(int fixedWidth) {
        // The width argument and any values from setHeightLimits are not consulted.
        return ScreenUtils.getDisplayMetrics(getContext()).heightPixels;
    }
}
