/*
 * Hosts a player view while it is fullscreen: setFullscreen moves the player between its original
 * parent and this layout and switches system UI flags, and the layout stays GONE outside
 * fullscreen. It swallows every touch so nothing behind it reacts. On a change to portrait it asks
 * the stored QihooPlayerView to relayout through applyLayoutMode(true, false).
 */
package com.DraleRel.player.qhplayer.fullscreen;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.DraleRel.player.qhplayer.QihooPlayerView;
import com.DraleRel.supplier.player.PlayerView;

public class FullEmbedView extends RelativeLayout {
    private Context context;
    private QihooPlayerView playerView;

    /**
     * Only this constructor sets playerView. handleOrientation skips the portrait change for
     * instances built through the other constructors.
     */
    public FullEmbedView(Context context, QihooPlayerView playerView) {
        this(context, null, 0);
        this.playerView = playerView;
    }

    public FullEmbedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullEmbedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Every instance starts hidden; only entering fullscreen in setFullscreen makes it
        // visible.
        hideView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes each touch that reaches this layout, including taps on empty
        // space, so touches do not fall through to views underneath.
        return true;
    }

    private void hideView(){
        setVisibility(GONE);
    }

    /**
     * exitFullscreen true moves the player back to player.getParentView(); false moves it in here.
     * Returns true when the player ends up placed, or already was. Returns false when the saved
     * parent is missing or detached, or when anything throws, because success is only set after
     * the last call of each branch.
     */
    public boolean setFullscreen(PlayerView player, boolean exitFullscreen) {
        boolean success = false;

        try {
            if (exitFullscreen) {
                hideView();
                // Children are dropped before the player is reattached elsewhere, so this layout
                // no longer holds it.
                removeAllViews();
//                退出全屏
                int uiOptions = 0;
                //                android版本不低于16时才设置

                if (Build.VERSION.SDK_INT >= 19) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                } else if (Build.VERSION.SDK_INT >= 16) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
                // Below API 16 uiOptions stays 0, and the system UI is left as it is.
                if (uiOptions > 0)
                    setSystemUiVisibility(uiOptions);
                ViewGroup parentView = player.getParentView();
                // The saved parent must itself still sit in a hierarchy; otherwise nothing is
                // reattached and the call reports false.
                if (parentView != null && parentView.getParent() != null) {
                    parentView.removeAllViews();
                    player.attachTo(parentView);
                    success = true;
                } else {
                    success = false;
                }
            } else {
//                进入全屏
                ViewGroup parent = (ViewGroup)((player).getParent());
                // A player with no parent, or one already inside this layout, needs no move and
                // counts as success.
                if (parent == null || parent.equals(this)) {
                    success = true;
                } else {
                    // All children of the old parent are removed, not only the player, so that
                    // container is left empty.
                    parent.removeAllViews();
                    player.attachTo(this);
                    setVisibility(VISIBLE);
//                    在android版本不低于16时才进行操作
                    if (Build.VERSION.SDK_INT >= 16) {
                        int uiOptions = 0;
                        if (Build.VERSION.SDK_INT >= 19)
                            uiOptions =  View.SYSTEM_UI_FLAG_IMMERSIVE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        else
                            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        setSystemUiVisibility(uiOptions);
                    }
                    success = true;
                }
            }
        } catch (Throwable t) {
        }
        return success;
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        handleOrientation(isPortrait);
    }

    public boolean handleOrientation(boolean isPortrait){
        if (isPortrait && playerView != null){
            playerView.applyLayoutMode(true, false);
        }
        // The result is true in every case, whether or not a relayout was triggered.
        return true;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }
}
