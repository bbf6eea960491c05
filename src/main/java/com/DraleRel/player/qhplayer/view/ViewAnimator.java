/*
 * Static helpers that animate one property of a view: height, rotation, alpha or horizontal
 * translation. Each starts at once from the view's current value, or from given values, and lasts
 * 500 ms, except the pivot rotation, which lasts 1000 ms. Optional Runnables are attached through
 * AnimatorAdapter and run when the animator starts or ends.
 */
package com.DraleRel.player.qhplayer.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.supplier.anim.AnimatorAdapter;

public class ViewAnimator {


    /**
     * 修改View高度的播放动画
     *
     * @param view
     * @param targetHeight
     */
    public static void animateHeight(final View view, final int targetHeight, final Runnable endAction) {
        // Starts from getHeight(), so a view that has not been laid out yet grows from 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getHeight(), targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer value = (Integer) animator.getAnimatedValue();
                // Each frame writes the value into the layout params and sets them back so the
                // view is laid out again; the view must already have layout params.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs once the animator ends; Android also calls onAnimationEnd after a cancel.
                if(endAction != null){
                    endAction.run();
                }
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * 动画修改旋转角度
     *
     * @param view         要修改的View
     * @param targetAngle  最终完成旋转的角度角度
     * @param startAction  开始动画回调
     *
     */
    public static void animateRotation(final View view, float targetAngle, Runnable startAction, final Runnable endAction) {
        // Turns from the current angle around the view's current pivot, which is its centre unless
        // changed; for example, from 90 to a target of 0 it turns back 90 degrees over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), targetAngle);
        animator.setDuration(500);
        animator.addListener(new AnimatorAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // With no start delay, this runs as soon as start() is called.
                if (startAction != null) {
                    startAction.run();
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

        });
        animator.start();

    }

    /**
     * 绕特定点旋转
     *
     * @param view        要执行动画的View
     * @param targetAngle 目标旋转角度
     * @param pivotX      旋转中心X坐标
     * @param pivotY      旋转中心Y坐标
     * @param startAction 开始动画回调
     * @param endAction   结束动画回调
     */
    public static void animateRotationAroundPivot(final View view, final float targetAngle,
                                                  float pivotX, float pivotY,
                                                  Runnable startAction, final Runnable endAction) {

        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), targetAngle);
        rotationAnimator.setDuration(1000);

        // The pivot is set before starting, so the whole turn is about (pivotX, pivotY) in the
        // view's own coordinates. It stays set afterwards and affects later rotation or scaling of
        // the view.
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);


        rotationAnimator.addListener(new AnimatorAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (startAction != null) {
                    startAction.run();
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

        });

        rotationAnimator.start();
    }

    public static void fadeIn(View view, Runnable startAction, Runnable endAction) {
        // Always starts from alpha 0, so a partly visible view first jumps to fully transparent.
        animateAlpha(view, startAction, endAction, 0.0F, 1.0F);

    }

    public static void fadeOut(View view, Runnable startAction, Runnable endAction) {
        // Ends at alpha 0 without changing visibility, so the view still takes up layout space and
        // can still receive touches.
        animateAlpha(view, startAction, endAction, 1.0F, 0.0F);
    }

    private static void animateAlpha(View view, Runnable startAction, Runnable endAction, float start, float end) {

        animateAlphaWithDuration(view, startAction, endAction, start, end, 500);
    }

    /**
     * 设置透明度动画
     *
     * @param view     动画所在控件
     * @param start    开始透明度
     * @param end      结束透明度
     * @param duration 动画持续时间
     */
    private static void animateAlphaWithDuration(final View view, final Runnable startAction, final Runnable endAction, float start, float end, final int duration) {

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", start, end);
        alphaAnimator.setDuration(duration);
        alphaAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startAction != null) {
                    startAction.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after the alpha reaches end, and also after a cancel.
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        alphaAnimator.start();
    }

    public static void slideOut(final View view, Runnable startAction) {
        // Moves right by one view width from translationX 0, for example to 400 for a 400 px wide
        // view. It is not moved back afterwards, and there is no end callback.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth());
        translateAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startAction != null) {
                    startAction.run();
                }
            }
        });
        translateAnimator.setDuration(500).start();
    }

    public static void slideTo(final View view, float from, float to, Runnable startAction, final Runnable endAction) {
        // Jumps to from first, so calling this mid-slide can make the view skip.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationX", from, to);
        translateAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startAction != null) {
                    startAction.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        translateAnimator.setDuration(500).start();
    }
}
