/*
 * Supplies FriendFragment at position 0 and MyFriendFragment at 1. destroyItem does not call the
 * superclass, so pages that scroll away are not detached. It tracks the primary page and calls
 * onHiddenChanged(false) on it whenever the primary fragment changes, which lets the new page
 * react as if it had just been shown.
 */
package com.DraleRel.friends;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.DraleRel.friends.fragment.FriendFragment;
import com.DraleRel.friends.fragment.MyFriendFragment;

/***
 * ViewPager适配器
 * 对应切换找朋友和我的话题
 */
public class FriendsPagerAdapter extends FragmentPagerAdapter  {

    /**
     * Positions 0 and 1 map to pages; getItem(int) returns a bare Fragment for any other position.
     */
    public static final int PAGE_COUNT = 2;
    /**
     * The fragment last given as primary; refreshCurrentFragment signals it.
     */
    private Fragment currentFragment;

    public FriendsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {

    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new FriendFragment() : position == 1 ? new MyFriendFragment() : new Fragment();
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem can run repeatedly for the same page, so only a new fragment, or the
        // first one, gets signalled. For example, swiping from 0 to 1 calls onHiddenChanged(false)
        // once on MyFriendFragment.
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            if (currentFragment == null) {
                currentFragment = fragment;
            } else if (fragment != currentFragment) {
                currentFragment = fragment;
            } else {
                return;
            }
            refreshCurrentFragment();
        }
    }

    /**
     * Public, so a caller can signal the current page again; it does nothing before any page has
     * become primary.
     */
    public void refreshCurrentFragment() {
        if (currentFragment != null) {
            currentFragment.onHiddenChanged(false);
        }
    }

}
