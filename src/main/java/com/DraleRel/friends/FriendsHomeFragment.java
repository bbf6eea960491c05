/*
 * Two-page pager with a tab bar, kept in step both ways: tab clicks reach onTabSelected, which
 * moves the pager, and page changes reach onPageSelected, which highlights the tab. onCreateView
 * calls onTabSelected(0) so the first tab is highlighted even though the pager already starts on
 * page 0.
 */
package com.DraleRel.friends;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.friends.view.FriendsHomeTabLayout;
import com.DraleRel.home.bean.HomeTabItem2;
import com.DraleRel.home.tablayout.TabLayoutListener;
import com.dralerel.wegoo.music.R;

import java.util.List;

/***
 *  找朋友-我的-我的话题 切换
 */
public class FriendsHomeFragment extends Fragment implements ViewPager.OnPageChangeListener, TabLayoutListener {

    private ViewPager viewPager;
    private FriendsHomeTabLayout tabLayout;
    private FriendsPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e3, container, false);
        tabLayout = view.findViewById(R.id.li);
        if (tabLayout != null) {
            tabLayout.setListener(this);
        }

        // The child fragment manager keeps the page fragments nested under this fragment.
        pagerAdapter = new FriendsPagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.lf);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        onTabSelected(0);
        return view;
    }

    /**
     * Called from tab clicks. It moves the pager and also selects the tab through onPageSelected.
     */
    @Override
    public void onTabSelected(int position) {
        // If the pager is missing or already on that page, onPageSelected is called directly so
        // the tab is still selected, as in the initial onTabSelected(0).
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        } else {
            onPageSelected(position);
        }
    }

    @Override
    public void onTabsLoaded(List<HomeTabItem2> tabItem2List) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This is the only place the tab highlight changes, so both paths end here.
        if (tabLayout != null) {
            tabLayout.selectTab(position);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
