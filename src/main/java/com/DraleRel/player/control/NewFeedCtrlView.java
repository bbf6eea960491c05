/*
 * Play controls for a feed item that hide the base bottom bar and show an image view while
 * playback is paused. The image is hidden again on resume or once the player reports it is
 * prepared. A single tap runs the base class's pause-or-resume logic, and double taps change
 * nothing.
 */
package com.DraleRel.player.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dralerel.wegoo.music.R;

public class NewFeedCtrlView extends PlayCtrlBase {
    private ImageView feedImage;

    public NewFeedCtrlView(Context context) {
        super(context);
    }

    public NewFeedCtrlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewFeedCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static NewFeedCtrlView create(Context context) {
        return (NewFeedCtrlView) inflate(context, com.dralerel.wegoo.music.R.layout.fl, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        feedImage = (ImageView) findViewById(com.dralerel.wegoo.music.R.id.m5);
        // Uses the same id the base class binds as its bottom bar in initViews; the view is
        // hidden, but the base class still keeps and updates its reference.
        View bottomBar = findViewById(R.id.ax);
        if (null != bottomBar)
            bottomBar.setVisibility(GONE);
    }

    @Override
    protected boolean handleTap() {
        // Single taps reach this method only when the player is prepared and the touch is outside
        // the bottom bar; calling the base double-tap logic makes one tap pause or resume.
        return super.togglePlayPause();
    }

    @Override
    protected boolean togglePlayPause() {
        // Double taps are reported as not handled and leave playback unchanged.
        return false;
    }

    @Override
    public void onPaused() {
        super.onPaused();
        showFeedImage();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        hideFeedImage();
    }

    @Override
    public void setPrepared(boolean prepared) {
        // The image is hidden before the base call, which then shows the controls and runs
        // onPlayStart.
        if (prepared)
            hideFeedImage();
        super.setPrepared(prepared);
    }

    private void showFeedImage() {
        if (feedImage != null) {
            feedImage.setVisibility(VISIBLE);
        }
    }

    private void hideFeedImage() {
        if (feedImage != null) {
            feedImage.setVisibility(GONE);
        }
    }
}
