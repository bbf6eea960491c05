package com.DraleRel.task.activity;

import android.support.v4.app.Fragment;

import com.DraleRel.Base.activity.GreenImmerseActivity;
import com.DraleRel.task.fragment.MyLemonFragment;
import com.dralerel.wegoo.music.R;

/**
 * Hosts a MyLemonFragment: the coin balance and the coin history.
 */
public class MyLemonActivity extends GreenImmerseActivity {
    @Override
    public Fragment createFragment() {
        return new MyLemonFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.new_my_coins_title;
    }
}
