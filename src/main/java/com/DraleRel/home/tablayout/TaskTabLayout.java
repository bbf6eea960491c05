/*
 * A fixed two-tab strip for the task center. loadTabs, called once from
 * HomeTabLayout.onFinishInflate, adds the createHotTab item at index 0 and the createFollowTab
 * item at index 1. HomeTaskFragment uses a tab index directly as a pager position, so these
 * indices must match the page order in TaskPagerAdapter.
 */
package com.DraleRel.home.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.home.bean.HomeTabItem2;

/**
 * 任务中心的 Tab
 */
public class TaskTabLayout extends HomeTabLayout {
    public TaskTabLayout(Context context) {
        super(context);
    }

    public TaskTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void loadTabs() {
        addTaskTab();
        addGameTab();
    }

    private void addTaskTab() {
        addTab(HomeTabItem2.createHotTab(getContext()), 0);
    }

    private void addGameTab() {
        addTab(HomeTabItem2.createFollowTab(getContext()), 1);
    }
}
