/*
 * Banner that shows one task's title, award, step text and progress, and opens the task centre on
 * tap once the login check passes. bindTask fills whichever child views onFinishInflate found; a
 * null task leaves the previous content in place.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.login.LoginManager;
import com.DraleRel.media2.Navigator;
import com.DraleRel.task.bean.player.PlayerTaskRemoteData;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

public class HomeTaskBanner extends RelativeLayout implements View.OnClickListener {

    private TextView titleText;
    private TextView awardText;
    private ProgressBar progressBar;
    private TextView stepText;
    private PlayerTaskRemoteData.TaskInfoData taskInfo;

    public HomeTaskBanner(Context context) {
        super(context);
    }

    public HomeTaskBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTaskBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = (TextView) findViewById(R.id.xm);
        awardText = (TextView) findViewById(R.id.xg);
        progressBar = (ProgressBar) findViewById(R.id.xk);
        stepText = (TextView) findViewById(R.id.a1q);

        // The whole banner is the click target.
        setOnClickListener(this);
    }

    public void bindTask(PlayerTaskRemoteData.TaskInfoData taskInfo) {
        if (taskInfo == null) {
            return;
        }
        this.taskInfo = taskInfo;

        if (titleText != null) {
            titleText.setText(this.taskInfo.title);
        }

        if (awardText != null) {
            // award is cast to long and shortened by ScreenUtils.formatCount before display.
            awardText.setText(String.valueOf(ScreenUtils.formatCount((long) taskInfo.award)));
        }

        if (stepText != null) {
            String stepStr = taskInfo.getStep();
            if (!TextUtils.isEmpty(stepStr)) {
                int idx = stepStr.indexOf("/");  // highlight the part before the slash
                // Without a slash the step text is shown unstyled.
                if(idx == -1) {
                    stepText.setText(stepStr);
                } else {
                    SpannableString spanText = new SpannableString(stepStr);
                    // For "3/5" idx is 1, so only the "3" is coloured.
                    spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF9A3B")),0,idx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    stepText.setText(spanText);
                }

            }
        }

        // A total of 0 or less leaves the bar untouched and avoids dividing by zero.
        if (progressBar != null && taskInfo.total > 0) {
            // Progress is scaled to 0 to 1000, so 3 of 5 complete gives 600.
            int progress = (int)(1000*((float)taskInfo.complete/(float)taskInfo.total));
            progressBar.setProgress(progress);
        }

    }

    @Override
    public void onClick(View v) {
        if (v != null && v == this) {
            // The task centre opens only when requireLogin returns true.
            if(LoginManager.getInstance().requireLogin(v.getContext())){
                Navigator.openTaskCenter(v.getContext());
            }
        }
    }
}
