/*
 * Hosts one page that is chosen by the int extra under pageKey. A value of 0, the default, which
 * is also used when there is no intent, gives FriendsHomeFragment with title fs; 1 gives
 * MyTopicsFragment with title g0. The intent extras become the fragment's arguments, and onResume
 * logs a show event for the chosen page.
 */
package com.DraleRel.friends;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.DraleRel.Base.activity.WhiteImmerseActivity;
import com.DraleRel.friends.fragment.MyTopicsFragment;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

/***
 * 找朋友 和 我的话题 页面
 */
public class FriendsActivity extends WhiteImmerseActivity    {

    public static String selectTabKey = "KEY.SELECT.TAB";
    /**
     * Extra key read by getSelectedTab to pick the page and title.
     */
    public static String pageKey = "KEY.ACT.PAGE";

    @Override
    protected int getTitleResId() {
        return getSelectedTab() == 0 ? R.string.fs : R.string.g0;
    }

    @Override
    public Fragment createFragment() {
        Fragment fragment = null;
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }

        // Any value other than 0 or 1 leaves the fragment null and sets no arguments.
        int tab = getSelectedTab();
        if (tab == 0) {
            fragment = new FriendsHomeFragment();
        } else if (tab == 1) {
            fragment = new MyTopicsFragment();
        }
        if (bundle != null && fragment != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private int getSelectedTab() {
        Intent intent = getIntent();
        return intent == null ? 0 : intent.getIntExtra(FriendsActivity.pageKey, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any non-zero tab logs the my-topic event, even one without a page.
        if (getSelectedTab() == 0) {
            StatTracker.logStat("explore_findfriend_show", new StatEntity());
        } else {
            StatTracker.logStat("explore_mytopic_show", new StatEntity());
        }
    }
}
