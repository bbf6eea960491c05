package com.DraleRel.supplier.anim;

import android.animation.Animator;

/**
 * Animator listener with empty bodies, so a caller overrides only the callbacks it needs
 * (usually onAnimationStart and onAnimationEnd).
 */
public abstract class AnimatorAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
