/*
 * Shows one expandable task row with a title, a "+N" reward, a description, step progress, status
 * text and an action button. onTaskSelected binds a task and fills in the views. Tapping the row
 * toggles a collapsible detail area and rotates an arrow, while tapping the action button calls
 * the base class's openTask. The detail area's height from the layout is captured at inflation and
 * reused as the height it expands to.
 */
package com.DraleRel.task.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.player.qhplayer.view.ViewAnimator;
import com.DraleRel.task.bean.TaskItem;
import com.DraleRel.task.listener.TaskClickListener;
import com.dralerel.wegoo.music.R;

public class TaskItemLayout extends TaskItemBaseLaout implements View.OnClickListener, TaskClickListener {
    private TextView titleText;
    private TextView rewardText;
    private TextView actionButton;
    private RelativeLayout expandContainer;
    private TextView descriptionText;
    private ImageView arrowIcon;
    /**
     * The height the detail area had in the layout, used as the expand target; the area itself is
     * set to 0 at inflation.
     */
    private int expandedHeight;
    private boolean expanded;
    private TextView progressText;
    private TextView statusText;

    public TaskItemLayout(Context context) {
        super(context);
    }

    public TaskItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The whole row listens for clicks, so tapping anywhere except the button toggles
        // expansion.
        setOnClickListener(this);
        this.expandContainer = (RelativeLayout) findViewById(R.id.cy);
        if (this.expandContainer != null) {
            this.expanded = false;
            // The row starts collapsed. The layout height must be saved before it is overwritten
            // with 0, or the expand target would be lost.
            ViewGroup.LayoutParams lp = this.expandContainer.getLayoutParams();
            this.expandedHeight = lp.height;
            lp.height = 0;
            this.expandContainer.setLayoutParams(lp);
        }
        this.arrowIcon = (ImageView) findViewById(R.id.m1);
        this.actionButton = (TextView) findViewById(R.id.d_);
        if (this.actionButton != null) {
            this.actionButton.setOnClickListener(this);
        }
        this.titleText = (TextView) findViewById(R.id.xi);
        this.rewardText = (TextView) findViewById(R.id.a0f);
        this.descriptionText = (TextView) findViewById(R.id.xh);
        this.progressText = (TextView) findViewById(R.id.xl);
        this.statusText = (TextView) findViewById(R.id.a00);
    }

    @Override
    public void onTaskSelected(TaskItem taskItem) {
        // A null task is ignored and the previous binding stays.
        if (taskItem != null) {
            this.taskItem = taskItem;
            String btnText;
            if (this.titleText != null) {
                this.titleText.setText(this.taskItem.title);
            }
            if (this.rewardText != null) {
                this.rewardText.setText("+" + String.valueOf(this.taskItem.award_value));
            }
            if (this.descriptionText != null) {
                this.descriptionText.setText(this.taskItem.description);
            }
            // Status defaults to ml. State 1 uses mr, states 3 and 4 share mm, and any other state
            // keeps the default.
            int stateText = R.string.ml;
            int taskState = this.taskItem.getTaskState();
            if (taskState == 1) {
                stateText = R.string.mr;
            } else if (taskState == 3 || taskState == 4) {
                stateText = R.string.mm;
            }
            btnText = this.taskItem.bnttext;
            // A null button label becomes an empty string, so any earlier label is cleared rather
            // than kept.
            if (btnText == null) {
                btnText = "";
            }
            if (this.actionButton != null) {
                this.actionButton.setText(btnText);
            }
            if (this.progressText != null) {
                // btnText is reused here for the step string. The text before the first slash is
                // coloured, so "2/5" colours "2"; 17 is SPAN_INCLUSIVE_EXCLUSIVE. An empty step
                // leaves the progress view unchanged.
                btnText = this.taskItem.getTaskStep();
                if (!TextUtils.isEmpty(btnText)) {
                    int index = btnText.indexOf("/");
                    if (index == -1) {
                        this.progressText.setText(btnText);
                    } else {
                        SpannableString ss = new SpannableString(btnText);
                        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.br)), 0, index, 17);
                        this.progressText.setText(ss);
                    }
                }
            }
            if (this.statusText != null) {
                this.statusText.setText(stateText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view == this) {
                // Each tap flips the state. Expanding rotates the arrow to 180° and grows the area
                // to the saved height; collapsing reverses both.
                this.expanded = !this.expanded;
                if (this.expanded) {
                    ViewAnimator.animateRotation(this.arrowIcon, 180.0f, null, null);
                    ViewAnimator.animateHeight(this.expandContainer, this.expandedHeight, null);
                } else {
                    ViewAnimator.animateRotation(this.arrowIcon, 0.0f, null, null);
                    ViewAnimator.animateHeight(this.expandContainer, 0, null);
                }
            } else if (view == this.actionButton) {
                openTask();
            }
        }
    }
}
