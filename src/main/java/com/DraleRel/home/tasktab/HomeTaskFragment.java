/*
 * Task center screen that links a TaskTabLayout with a two-page ViewPager backed by
 * TaskPagerAdapter. A tab click calls onTabSelected, which moves the pager. The pager's
 * onPageSelected then calls selectTab, so the highlight follows the page whether the user tapped
 * or swiped. The login and dialog callbacks, and becoming visible again, are passed on to the
 * adapter. A deep-link uri that arrives before the view exists is kept in pendingUri and applied
 * in onCreateView.
 */
package com.DraleRel.home.tasktab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.config.link.ResultCallback;
import com.DraleRel.config.link.IntentUriHandler;
import com.DraleRel.home.bean.HomeTabItem2;
import com.DraleRel.home.tablayout.TabLayoutListener;
import com.DraleRel.home.tablayout.TaskTabLayout;
import com.dralerel.wegoo.music.R;

import java.util.List;

/**
 * 任务中心
 */
public class HomeTaskFragment extends Fragment implements ViewPager.OnPageChangeListener, ResultCallback, IntentUriHandler, TabLayoutListener {
    private TaskTabLayout tabLayout;
    private ViewPager viewPager;
    private TaskPagerAdapter pagerAdapter;
    /**
     * Values of the subTab query parameter, mapped to tab 0 and tab 1.
     */
    private final String taskKey = "task";
    private final String gameKey = "game";
    private Uri pendingUri = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.em, container, false);
        tabLayout = (TaskTabLayout) rootView.findViewById(R.id.li);
        if (tabLayout != null)
            tabLayout.setListener(this);
        pagerAdapter = new TaskPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.xj);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Applies a uri saved by handleIntent before the view existed; without one, tab 0 is
        // selected so the strip shows a highlight at startup.
        if (!selectTabFromUri(pendingUri)) {
            onTabSelected(0);
        }
        // Cleared so the same uri is not applied again when the view is recreated.
        pendingUri = null;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (null != tabLayout) {
            tabLayout.selectTab(position);
        }
    }

    @Override
    public void onTabsLoaded(List<HomeTabItem2> tabs) {

    }

    @Override
    public void onTabSelected(int index) {
        // When the pager is already on the index, as for 0 at startup, setCurrentItem would not
        // fire onPageSelected, so the else branch syncs the highlight directly.
        if (null != viewPager && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        } else {
            //同步 Tab 的选中状态
            onPageSelected(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCancel() {
        if (null != pagerAdapter) {
            pagerAdapter.onCancel();
        }
    }

    @Override
    public void onHide() {
        if (null != pagerAdapter) {
            pagerAdapter.onHide();
        }
    }

    @Override
    public void onRetry() {
        if (null != pagerAdapter) {
            pagerAdapter.onRetry();
        }
    }

    @Override
    public void onResult(boolean hasLogin) {
        if (null != pagerAdapter) {
            pagerAdapter.onResult(hasLogin);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Lets the current inner page know it is visible again once this fragment is shown.
        if (!hidden) {
            if (null != pagerAdapter) {
                pagerAdapter.showCurrent();
            }
        }
    }

    @Override
    public boolean handleIntent(Intent argg, Uri uri) {
        boolean handled = false;
        if (null == uri)
            return handled;
        //fragment 被加载，但是可能没有被激活，uri 也不能够被处理
        //需要等到UI激活时，再次分发跳转逻辑
        if (!selectTabFromUri(uri)) {
            // The uri is kept when there is no view yet or its subTab is not recognized, and it is
            // retried in the next onCreateView.
            pendingUri = uri;
        }
        // Any non-null uri is reported as handled, even when only deferred.
        handled = true;
        return handled;
    }

    private boolean selectTabFromUri(Uri uri) {
        boolean handled = false;
        // Needs the view to exist; before onCreateView, viewPager is null and the uri stays
        // pending.
        if (uri == null || null == viewPager)
            return handled;
        String subTab = uri.getQueryParameter("subTab");
        // For example, subTab=game selects page 1; a missing or other value selects nothing and
        // returns false.
        if (taskKey.equals(subTab)) {
            onTabSelected(0);
            handled = true;
        } else if (gameKey.equals(subTab)) {
            onTabSelected(1);
            handled = true;
        }
        return handled;
    }
}
