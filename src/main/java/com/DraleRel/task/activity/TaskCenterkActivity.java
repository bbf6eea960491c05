package com.DraleRel.task.activity;

import android.support.v4.app.Fragment;

import com.DraleRel.Base.activity.GreenImmerseActivity;
import com.DraleRel.task.fragment.TaskCenterFragment;
import com.dralerel.wegoo.music.R;

/**
 * Hosts a TaskCenterFragment (coins, sign-in, invitations and the task lists) as a screen of its
 * own.
 */
public class TaskCenterkActivity extends GreenImmerseActivity {
    @Override
    public Fragment createFragment() {
        return new TaskCenterFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.new_task_center_title;
    }
}
