/*
 * Fades a view over 300 ms. It makes the view VISIBLE before a fade in and GONE after a fade out,
 * then runs the optional end action.
 */
package com.peldavo.gids.baselibs.UI.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Small view animations.
 */
public class AnimUtils {
    private static final long DURATION = 300;

    /**
     * Fades the view in (show) or out; runs end, if given, when the fade is over.
     */
    public static void animateShow(final View view, final boolean show, final Runnable end) {
        if (view == null) {
            return;
        }
        // Stops any fade in progress, so the new fade starts from the view's current state.
        view.animate().cancel();
        if (show) {
            // Starting from alpha 0 makes a show fade in from fully transparent, even when the
            // view was already visible.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(show ? 1f : 0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    view.setVisibility(View.GONE);
                }
                if (end != null) {
                    end.run();
                }
            }
        });
    }
}
