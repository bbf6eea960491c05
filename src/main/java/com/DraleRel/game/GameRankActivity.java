/*
 * Full-screen transparent host for GameRankFragment. The launching intent's extras become the
 * fragment's arguments, carrying its "GameItem" and "GameTypeList".
 */
package com.DraleRel.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.DraleRel.Base.activity.TransparentFullScreenActivity;
import com.dralerel.wegoo.music.R;

public class GameRankActivity extends TransparentFullScreenActivity {
    @Override
    public Fragment createFragment() {
        Bundle extras = getIntent().getExtras();
        Fragment fragment = new GameRankFragment();
        if (null != extras) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.aw;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this exit animation replaces the default one.
        overridePendingTransition(0, R.anim.x);
    }
}
