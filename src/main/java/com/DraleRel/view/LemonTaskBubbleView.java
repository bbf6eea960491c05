/*
 * Styles a small text bubble with a fixed background, 11 sp orange text and padding, and can run a
 * looping wobble animation around its bottom-left corner. startAnimation builds the animator set
 * on first use and reuses it later; stopAnimation, or hiding the view, cancels it.
 */
package com.DraleRel.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.music.R;

public class LemonTaskBubbleView extends AppCompatTextView {
    private AnimatorSet animatorSet;

    public LemonTaskBubbleView(Context context) {
        this(context, null);
    }

    public LemonTaskBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LemonTaskBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundResource(R.drawable.g4);
        setTextSize(11);
        setTextColor(Color.parseColor("#FF5200"));
        setPadding(DisplayUtils.dpToPx(getContext(), 7), DisplayUtils.dpToPx(getContext(), 2), DisplayUtils.dpToPx(getContext(), 6), DisplayUtils.dpToPx(getContext(), 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pivot is reset on every draw to the bottom-left corner, so scaling and rotation stay
        // anchored there after any size change.
        setPivotX(0);
        setPivotY(getHeight());
    }

    private void createAnimator(){
        // Six values span the 2000 ms cycle, so the shrink to 0.8 and back takes the first 800 ms
        // and the bubble then rests. Rotation has eight values, so its -10 to 10 swing fills the
        // first 4/7 of the cycle, about 1143 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.8f, 1f, 1f, 1f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.8f, 1f, 1f, 1f,1f);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator rotate = ObjectAnimator.ofFloat(this, "rotation", 0f, -10f, 0f, 10f, 0f, 0f, 0f, 0f);
        rotate.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        // The set's duration overrides each child's, and each child repeats on its own because the
        // repeat count is set per animator.
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(rotate);

    }

    public void startAnimation(){
        if (animatorSet == null) {
            createAnimator();
        }
        animatorSet.start();
    }

    public void stopAnimation(){
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Hiding or removing the view cancels a running animation; making it visible again does not
     * restart it.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        }
    }
}
