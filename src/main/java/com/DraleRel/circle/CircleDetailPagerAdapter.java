/*
 * Serves a fixed fragment list to the detail pager, one page per fragment in list order.
 */
package com.DraleRel.circle;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CircleDetailPagerAdapter extends FragmentPagerAdapter {

    private final String[] TAB_NAMES = {"new", "chat", "activity"};
    private List<? extends Fragment> fragments;

    public CircleDetailPagerAdapter(Context context, FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return fragments == null ? 0 : fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if (fragments != null) {
            // Titles follow positions 0 to 2. Any position past the three names gets an empty
            // title.
            return position < TAB_NAMES.length ? TAB_NAMES[position] : "";
        } else {
            return "";
        }
    }
}
