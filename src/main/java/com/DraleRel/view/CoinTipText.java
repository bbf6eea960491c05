/*
 * Small coin-reward tip label that pulses and wobbles around its bottom-left corner while it is
 * visible. onFinishInflate and setVisibility both check AppConfig.isCoinSupported, so a request
 * for VISIBLE becomes GONE when coins are off. onVisibilityChanged starts the lazily built
 * AnimatorSet when the view becomes visible and cancels it otherwise. Detaching from the window
 * also cancels it.
 */
package com.DraleRel.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.DraleRel.StyleableIds;
import com.DraleRel.media2.AppConfig;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

public class CoinTipText extends AppCompatTextView {
    /**
     * Read from the TaskCoinTip styleable; chooses between the two backgrounds in onFinishInflate.
     */
    private boolean useAltBackground;
    private AnimatorSet animatorSet;

    public CoinTipText(Context context) {
        this(context, null);
    }

    public CoinTipText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinTipText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 is the only attribute read, and it defaults to false.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.NewAuthorInfoViewStyleables.TaskCoinTip);
        if (typedArray != null) {
            useAltBackground = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only VISIBLE is overridden; INVISIBLE or GONE from XML is kept as is.
        int visibility = getVisibility();
        if (visibility == View.VISIBLE) {
            visibility = AppConfig.isCoinSupported() ? View.VISIBLE : View.GONE;
        }
        setVisibility(visibility);
        setTextColor(Color.parseColor("#FFFF5200"));
        setGravity(Gravity.CENTER);
        setText(R.string.ld);
        // 7dp horizontal and 1dp vertical padding, converted to pixels for the current density.
        int horizontal = ScreenUtils.dipToPx(getContext(), 7f);
        int vertical = ScreenUtils.dipToPx(getContext(), 1f);
        setPadding(horizontal, vertical, horizontal, vertical);
        if (useAltBackground) {
            setBackgroundResource(R.drawable.g5);
        } else {
            setBackgroundResource(R.drawable.g4);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pivot is set to the left edge and bottom on every draw, so it follows size changes
        // and scaling and rotation stay anchored at the bottom-left corner.
        setPivotX(0);
        setPivotY(getHeight());
    }

    private void initAnimators() {
        // Six evenly spaced values over the 2000 ms cycle make five 400 ms steps: shrink to 80% by
        // 400 ms, return to full size by 800 ms, then hold for the remaining 1200 ms.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX",
                1, 0.8f, 1, 1, 1, 1);
        animatorX.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY",
                1, 0.8f, 1, 1, 1, 1);
        animatorY.setRepeatCount(ObjectAnimator.INFINITE);

        // Eight values make seven steps of about 286 ms: tilt to -10°, back, to +10°, back by
        // about 1143 ms, then stay still for the rest of the cycle.
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(this, "rotation",
                0, -10f, 0, 10f, 0, 0, 0, 0);
        animatorRotation.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        // The duration set on the AnimatorSet applies to each child, so all three share the 2000
        // ms cycle while each child repeats on its own.
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animatorX).with(animatorY).with(animatorRotation);
    }

    public void startAnimation() {
        // Built on the first start and reused after that.
        if (animatorSet == null) {
            initAnimators();
        }
        animatorSet.start();
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            visibility = AppConfig.isCoinSupported() ? View.VISIBLE : View.GONE;
        }
        super.setVisibility(visibility);
        // Cancelling here also covers the case where a requested VISIBLE was turned into GONE
        // above.
        if (visibility != View.VISIBLE && animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // visibility is the new value for changedView, which may be this view or one of its
        // ancestors.
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reattaching calls onVisibilityChanged again, which restarts the pulse when visible.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
