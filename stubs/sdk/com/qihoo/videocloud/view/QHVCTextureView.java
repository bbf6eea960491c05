// Stand-in for the 360 video cloud SDK (QHVC player): the view a QHVCPlayer renders into. The
// stand-in player decodes no frames, so rendering fills the surface with black; the view keeps
// the video's aspect ratio (setVideoRatio) within the space it is given.
package com.qihoo.videocloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.TextureView;

import com.qihoo.videocloud.QHVCPlayer;

public class QHVCTextureView extends TextureView {

    private QHVCPlayer player;
    private float videoRatio;
    private boolean rendering;
    private boolean surfacePaused;

    public QHVCTextureView(Context context) {
        super(context);
    }

    public QHVCTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QHVCTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A player is about to render here. */
    public void onPlay() {
        rendering = true;
        surfacePaused = false;
    }

    public void setPlayer(QHVCPlayer player) {
        this.player = player;
    }

    public void pauseSurface() {
        surfacePaused = true;
    }

    public void resumeSurface() {
        surfacePaused = false;
    }

    public void stopRender() {
        rendering = false;
        player = null;
    }

    /** Draws the current frame; the stand-in player has none, so the surface is cleared to black. */
    public void render_proc(int what, int extra) {
        if (!rendering || surfacePaused || player == null || !isAvailable()) {
            return;
        }
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            unlockCanvasAndPost(canvas);
        }
    }

    /** width / height of the video; 0 or less fills the given space. */
    public void setVideoRatio(float ratio) {
        if (ratio != videoRatio) {
            videoRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoRatio <= 0 || Float.isNaN(videoRatio) || Float.isInfinite(videoRatio)) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 || height == 0) {
            return;
        }
        if (width > height * videoRatio) {
            width = Math.round(height * videoRatio);
        } else {
            height = Math.round(width / videoRatio);
        }
        setMeasuredDimension(width, height);
    }
}
