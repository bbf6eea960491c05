/*
 * Shows one day cell of a sign-in strip: a day label and number, a "+N" coin reward, and several
 * icons whose visibility encodes the cell's state. Child views are looked up once in
 * onFinishInflate. The setters then fill in the text, and updateState picks which icons show and
 * which background is used. playAnimation runs the sign-in transition in two stages: the tip
 * slides away, then the badge fades out and the success and check icons fade in.
 */
package com.DraleRel.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.player.qhplayer.view.ViewAnimator;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

public class SignItemLayout extends RelativeLayout {
    private TextView coinText;
    private TextView dayNumber;
    private ImageView checkIcon;
    private ImageView badgeImage;
    private ImageView successIcon;
    private RelativeLayout badgeContainer;
    private TextView dayLabel;
    private View tipView;
    private View backgroundView;

    public SignItemLayout(Context context) {
        super(context);
    }

    public SignItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setDay, setCoin and setCoinColor tolerate a view that was not found. updateState,
        // resizeBadge and the animations need their views to be present.
        this.coinText = (TextView) findViewById(R.id.c8);
        this.checkIcon = (ImageView) findViewById(R.id.gn);
        this.dayNumber = (TextView) findViewById(R.id.xu);
        this.badgeImage = (ImageView) findViewById(R.id.m7);
        this.successIcon = (ImageView) findViewById(R.id.m0);
        this.badgeContainer = (RelativeLayout) findViewById(R.id.em);
        this.dayLabel = (TextView) findViewById(R.id.a09);
        this.tipView = (View) findViewById(R.id.om);
        this.backgroundView = (View) findViewById(R.id.mi);
    }

    /**
     * Both day views are filled from the same number. The label goes through the m1 format string,
     * while the number view shows it bare, so 5 shows as "5".
     */
    public void setDay(int i) {
        if (this.dayLabel != null) {
            this.dayLabel.setText(String.format(getResources().getString(R.string.m1), String.valueOf(i)));
        }
        if (this.dayNumber != null) {
            this.dayNumber.setText(String.valueOf(i));
        }
    }

    /**
     * Prefixes the reward with a plus sign, so 20 shows as "+20".
     */
    public void setCoin(int i) {
        if (this.coinText != null) {
            this.coinText.setText("+" + String.valueOf(i));
        }
    }

    /**
     * Takes a packed colour value, not a colour resource id.
     */
    public void setCoinColor(int i) {
        if (this.coinText != null) {
            this.coinText.setTextColor(i);
        }
    }

    /**
     * Only the true case changes anything: the badge becomes a 27dp square and the container's
     * padding is cleared. False leaves the current size and padding as they are.
     */
    public void resizeBadge(boolean greaterThanSeven) {
        if (greaterThanSeven) {
            ViewGroup.LayoutParams layoutParams = this.badgeImage.getLayoutParams();
            layoutParams.width = ScreenUtils.dipToPx(getContext(), 27.0f);
            layoutParams.height = ScreenUtils.dipToPx(getContext(), 27.0f);
            this.badgeImage.setLayoutParams(layoutParams);
            this.badgeContainer.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Maps a state code to icon visibility. Code 1 shows only the day number, 2 shows the success
     * and check icons, and 3 shows the badge. The check icon is hidden with INVISIBLE rather than
     * GONE, so it keeps its space. Codes outside 1 to 3 leave the icons unchanged.
     */
    public void updateState(int day) {
        boolean signed = false;
        if(day==1){
            this.badgeImage.setVisibility(View.GONE);
            this.successIcon.setVisibility(View.GONE);
            this.checkIcon.setVisibility(View.INVISIBLE);
            this.dayNumber.setVisibility(View.VISIBLE);
            this.tipView.setVisibility(View.GONE);

        }
        if(day==2){
            this.badgeImage.setVisibility(View.GONE);
            this.successIcon.setVisibility(View.VISIBLE);
            this.checkIcon.setVisibility(View.VISIBLE);
            this.dayNumber.setVisibility(View.GONE);
            this.tipView.setVisibility(View.GONE);
        }
        if (day == 3) {
            this.badgeImage.setVisibility(View.VISIBLE);
            this.successIcon.setVisibility(View.GONE);
            this.checkIcon.setVisibility(View.INVISIBLE);
            this.dayNumber.setVisibility(View.GONE);
            this.tipView.setVisibility(View.GONE);
        }else{
            // Only code 3 keeps the unsigned background; every other value, including 1 and 2,
            // gets the signed one.
            signed = true;
        }
        setSignedBk(signed);
    }

    private void setSignedBk(boolean z) {
        // True selects drawable g1 and false selects g0. Nothing happens if there is no background
        // view.
        int result = z ? R.drawable.g1 : R.drawable.g0;
        if (this.backgroundView != null) {
            this.backgroundView.setBackgroundResource(result);
        }
    }

    /**
     * Three animations start together. The badge fades and is then removed. The success and check
     * icons are set visible at zero alpha by the runnable passed to fadeIn, then fade up. The
     * check icon's runnable also switches the background to the signed drawable.
     */
    private void animateSignIn() {
        ViewAnimator.fadeOut(this.badgeImage, null, new Runnable() {
            public void run() {
                badgeImage.setVisibility(View.GONE);
            }
        });
        ViewAnimator.fadeIn(this.successIcon, new Runnable() {
            public void run() {
                successIcon.setAlpha(0.0f);
                successIcon.setVisibility(View.VISIBLE);
            }
        }, null);
        ViewAnimator.fadeIn(this.checkIcon, new Runnable() {
            public void run() {
                checkIcon.setAlpha(0.0f);
                checkIcon.setVisibility(View.VISIBLE);
                setSignedBk(true);
            }
        }, null);
    }

    /**
     * animateSignIn starts only after the tip has slid out and been removed, so the two stages run
     * one after the other.
     */
    public void playAnimation() {
        ViewAnimator.slideOut(this.tipView, new Runnable() {
            public void run() {
                tipView.setVisibility(View.GONE);
                animateSignIn();
            }
        });
    }
}
