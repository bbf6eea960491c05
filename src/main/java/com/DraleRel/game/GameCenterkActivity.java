/*
 * Hosts GameCenterFragment in a GreenImmerseActivity, supplying the fragment through
 * createFragment and the title string through getTitleResId.
 */
package com.DraleRel.game;

import android.support.v4.app.Fragment;

import com.DraleRel.Base.activity.GreenImmerseActivity;
import com.dralerel.wegoo.music.R;

public class GameCenterkActivity extends GreenImmerseActivity {
    @Override
    public Fragment createFragment() {
        return new GameCenterFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.bb;
    }
}
