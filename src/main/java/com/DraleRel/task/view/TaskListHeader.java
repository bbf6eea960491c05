/*
 * Header for the task list. It shows a title that switches between two strings depending on
 * whether all tasks are finished, and a finished/total counter whose finished part is coloured.
 */
package com.DraleRel.task.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralerel.wegoo.music.R;

public class TaskListHeader extends RelativeLayout {
    private TextView titleText;
    private TextView countText;

    public TaskListHeader(Context context) {
        super(context);
    }

    public TaskListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskListHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleText = (TextView) findViewById(R.id.w_);
        this.countText = (TextView) findViewById(R.id.fb);
    }

    public void updateTitle(boolean taskFinishOver) {
        if (this.titleText != null) {
            // True selects mq and false selects mp.
            this.titleText.setText(taskFinishOver? R.string.mq:R.string.mp);
        }
    }

    public void updateCountText(int finishedCount, int totalCount) {
        if (this.countText != null) {
            // The mn format takes the finished count, then the total. Everything before the first
            // slash is coloured, so "3/8" would colour "3"; 17 is SPAN_INCLUSIVE_EXCLUSIVE.
            String left = String.format(getResources().getString(R.string.mn), new Object[]{finishedCount, totalCount});
            int index = left.indexOf("/");
            SpannableString ss = new SpannableString(left);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.br)), 0, index, 17);
            this.countText.setText(ss);
        }
    }
}
