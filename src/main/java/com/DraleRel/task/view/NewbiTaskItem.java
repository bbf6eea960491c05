/*
 * Row for one newbie task. onTaskSelected stores the task in the inherited taskItem field and
 * fills the title, reward, description and button text, and a tap on the button calls the
 * inherited openTask. Each view is null-checked, so a layout lacking one of the ids still binds
 * the others.
 */
package com.DraleRel.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.task.bean.TaskItem;
import com.DraleRel.task.listener.TaskClickListener;
import com.dralerel.wegoo.music.R;

/**
 * 新手任务条目
 */

public class NewbiTaskItem extends TaskItemBaseLaout implements View.OnClickListener,TaskClickListener{

    //任务标题
    private TextView titleView;
    //任务奖励
    private TextView rewardView;
    //任务描述
    private TextView descriptionView;
    //任务按钮
    private TextView actionButton;

    public NewbiTaskItem(Context context) {
        super(context);
    }

    public NewbiTaskItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewbiTaskItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView)findViewById(R.id.xi);
        rewardView = (TextView)findViewById(R.id.a0f);
        descriptionView = (TextView)findViewById(R.id.xh);
        actionButton = (TextView)findViewById(R.id.d_);

        // Only the button is clickable; taps elsewhere in the row are not handled here.
        if (actionButton != null){
            actionButton.setOnClickListener(this);
        }
    }

    @Override
    public void onTaskSelected(TaskItem item) {
        if (item == null){
            return;
        }

        // A null item returns early above and keeps the previously stored task; a non-null one is
        // stored even if some views are missing.
        taskItem = item;

        if (titleView != null){
            titleView.setText(taskItem.title);
        }

        if (rewardView != null){
            // Shown with a leading plus sign, so an award_value of 50 reads +50.
            rewardView.setText("+" + String.valueOf(taskItem.award_value));
        }

        if (descriptionView != null){
            descriptionView.setText(taskItem.description);
        }

        // A null button text is replaced by an empty string before it is set.
        String tk = taskItem.bnttext;
        if (tk == null){
            tk = "";
        }
        if (actionButton != null){
            actionButton.setText(tk);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null){
            return;
        }
        if (v == actionButton){
            openTask();
        }
    }
}
