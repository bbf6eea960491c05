package com.DraleRel.media.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on a ZoomableDraweeView: a double tap zooms in at the tapped point, or back out when
 * zoomed. Subclasses handle single taps by overriding onSingleTapConfirmed.
 */
public class ZoomTapListener extends GestureDetector.SimpleOnGestureListener {

    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ZoomableDraweeView view;

    public ZoomTapListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (view == null) {
            return false;
        }
        if (view.isAtDefaultScale()) {
            view.zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
        } else {
            view.resetZoom();
        }
        return true;
    }
}
