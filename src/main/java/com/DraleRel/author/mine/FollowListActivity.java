/*
 * Shows a follow list whose kind comes from the follow_type intent extra, which defaults to 1. The
 * same value is passed to FollowFragment and also chooses the title.
 */
package com.DraleRel.author.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.DraleRel.Base.activity.GrayImmerseActivity;
import com.DraleRel.author.mine.fragment.FollowFragment;
import com.dralerel.wegoo.music.R;

public class FollowListActivity extends GrayImmerseActivity {

    @Override
    public Fragment createFragment() {
        Bundle args = new Bundle();
        // The raw extra is forwarded, so the fragment may receive a value other than 1 or 2 even
        // though the title falls back for it.
        args.putInt("follow_type", getIntent().getIntExtra("follow_type", 1));
        return FollowFragment.newInstance(args);
    }

    @Override
    public String getTitleText() {
        int titleResId;
        switch (getIntent().getIntExtra("follow_type", 1)) {
            case 1:
                titleResId = R.string.fn;
                break;
            case 2:
                titleResId = R.string.fo;
                break;
            // Any type other than 1 or 2 gets the same title as type 1.
            default:
                titleResId = R.string.fn;
        }
        return getString(titleResId);
    }
}
