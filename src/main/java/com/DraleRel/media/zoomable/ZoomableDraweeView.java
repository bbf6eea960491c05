package com.DraleRel.media.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view that zooms with a pinch or a double tap and pans while zoomed. The image is
 * drawn through one transform, kept between 1x and 3x and so that it always covers the view.
 * While the image can still pan sideways, a parent pager leaves the drag to it.
 */
public class ZoomableDraweeView extends SimpleDraweeView implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MAX_SCALE = 3f;

    private final Matrix transform = new Matrix();
    private final RectF bounds = new RectF();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener tapListener;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        tapListener = new ZoomTapListener(this);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isAtDefaultScale()) {
                    return false;
                }
                transform.postTranslate(-distanceX, -distanceY);
                limitTransform();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return tapListener != null && tapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return tapListener != null && tapListener.onDoubleTap(e);
            }
        });
    }

    /**
     * Replaces the tap handling; a ZoomTapListener keeps the double tap zoom.
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        this.tapListener = listener;
    }

    public boolean isAtDefaultScale() {
        return scale <= 1.001f;
    }

    /**
     * Zooms to the scale, keeping the point (view coordinates) in place.
     */
    public void zoomTo(float newScale, float pivotX, float pivotY) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        float factor = newScale / scale;
        transform.postScale(factor, factor, pivotX, pivotY);
        scale = newScale;
        limitTransform();
    }

    public void resetZoom() {
        transform.reset();
        scale = 1f;
        invalidate();
    }

    /**
     * Keeps the zoomed image covering the whole view.
     */
    private void limitTransform() {
        int width = getWidth();
        int height = getHeight();
        bounds.set(0, 0, width, height);
        transform.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < width) {
            dx = width - bounds.right;
        }
        if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < height) {
            dy = height - bounds.bottom;
        }
        transform.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (isAtDefaultScale()) {
            return super.canScrollHorizontally(direction);
        }
        bounds.set(0, 0, getWidth(), getHeight());
        transform.mapRect(bounds);
        return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A pinch stays with the image; a one-finger drag goes to a pager only when the image
        // cannot pan that way (canScrollHorizontally).
        if (event.getPointerCount() > 1) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
