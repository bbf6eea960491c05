/*
 * Header that shows a coin value and a badge icon, and opens the coin page when its click area is
 * tapped. The click area gets its listener only through setIconVisible(false). setValue hands the
 * text change to TaskExecutor's runOnUiThread rather than setting it directly.
 */
package com.DraleRel.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

/**
 * 金币头部
 */

public class MyLemonHeader extends RelativeLayout implements View.OnClickListener{

    private TextView valueText;
    private ImageView badgeIcon;
    private View clickArea;

    public MyLemonHeader(Context context) {
        super(context);
    }

    public MyLemonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLemonHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        valueText = (TextView)findViewById(R.id.a05);
        badgeIcon = (ImageView)findViewById(R.id.m2);
        clickArea = findViewById(R.id.kq);
    }

    /**
     * False shows the badge and attaches the click listener; true only hides the badge and leaves
     * any earlier listener in place. Call this after inflation, because badgeIcon is used without
     * a null check.
     */
    public void setIconVisible(boolean visible){
        if (!visible){
            if (clickArea != null){
                clickArea.setOnClickListener(this);
            }
            badgeIcon.setVisibility(VISIBLE);
        } else {
            //gone icon
            badgeIcon.setVisibility(GONE);
        }
    }

    /**
     * The value is captured as final for the runnable and written as its decimal string, so 1200
     * shows as 1200.
     */
    public void setValue(final int value){
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                valueText.setText(String.valueOf(value));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == null){
            return;
        }

        // Only the click area reacts: it logs task_gold_click and then opens the coin page.
        if (v == clickArea){
            reportEvent("task_gold_click");
            Navigator.openMyLemon(v.getContext());
        }
    }

    private void reportEvent(String evt) {
        StatEntity statEntity = new StatEntity();
        StatTracker.logStat(evt, statEntity);
    }
}
