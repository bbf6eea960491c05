/*
 * Pager adapter holding a fixed pair of pages: the task center at position 0 and the game center
 * at position 1, both created when the adapter is constructed. setPrimaryItem tracks which page is
 * current and calls showCurrent only when that page changes. The four ResultCallback methods pass
 * each call to every page that implements ResultCallback, not only to the current page.
 */
package com.DraleRel.home.tasktab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.DraleRel.config.link.ResultCallback;
import com.DraleRel.game.InnerGameCenterFragment;
import com.DraleRel.task.fragment.InnerTaskCenterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心
 */
public class TaskPagerAdapter extends FragmentPagerAdapter implements ResultCallback {
    /**
     * Order sets the page positions and must match TaskTabLayout's tab indices.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment currentFragment;

    public TaskPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new InnerTaskCenterFragment());
        fragments.add(new InnerGameCenterFragment());
        // Starts on page 0, so the first setPrimaryItem call for that same page returns without
        // calling showCurrent.
        currentFragment = fragments.get(0);
    }

    @Override
    public int getCount() {
        return null == fragments ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0..1 yield null instead of throwing.
        return (null == fragments || fragments.isEmpty() || position < 0 || position >= fragments.size()) ? null
                : fragments.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            if (null == currentFragment) {
                currentFragment = fragment;
            } else {
                // ViewPager calls this repeatedly for the same page, and this check keeps
                // showCurrent to one call per change of primary page.
                if (fragment == currentFragment)
                    return;
                currentFragment = fragment;
            }
            showCurrent();
        }
    }

    public void showCurrent() {
        if (null != currentFragment) {
            // Calls onHiddenChanged(false) directly to tell the page it is visible; this does not
            // change its hidden state in the FragmentManager.
            currentFragment.onHiddenChanged(false);
        }
    }

    @Override
    public void onCancel() {
        // Fans out to every page that implements ResultCallback, not only the current one. The
        // same applies to the three methods below.
        if (null != fragments) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ResultCallback) {
                    ((ResultCallback) fragment).onCancel();
                }
            }
        }
    }

    @Override
    public void onHide() {
        if (null != fragments) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ResultCallback) {
                    ((ResultCallback) fragment).onHide();
                }
            }
        }
    }

    @Override
    public void onRetry() {
        if (null != fragments) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ResultCallback) {
                    ((ResultCallback) fragment).onRetry();
                }
            }
        }
    }

    @Override
    public void onResult(boolean hasLogin) {
        if (null != fragments) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof ResultCallback) {
                    ((ResultCallback) fragment).onResult(hasLogin);
                }
            }
        }
    }
}
