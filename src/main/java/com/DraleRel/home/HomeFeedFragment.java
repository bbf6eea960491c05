/*
 * Builds the home screen's feed pager and sends events to the right feed. The tab strip loads its
 * tabs and hands them back through onTabsLoaded, which gives the nested adapter its pages. Tab
 * taps, channel broadcasts and home links all go through onTabSelected, which moves the pager and
 * marks the strip. The adapter creates each feed fragment when its page is first needed and
 * remembers every one it made, so results and channel links can reach them; it also tracks the
 * current page so hide, cancel and retry reach that page alone. The watch-time task reads its
 * saved progress on start, saves it when the view goes, and follows the player of the hosting
 * activity.
 */
package com.DraleRel.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.config.FeedCacheConfig;
import com.DraleRel.config.link.IntentUriHandler;
import com.DraleRel.config.link.ResultCallback;
import com.DraleRel.home.bean.HomeTabItem2;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.feedcallback.FeedPlaybackCallback;
import com.DraleRel.home.feedfragment.HomeDoubleFeed;
import com.DraleRel.home.feedfragment.HomeDoubleFeedTopic;
import com.DraleRel.home.feedfragment.HomeFeedFollow;
import com.DraleRel.home.feedfragment.HomeFeedNews;
import com.DraleRel.home.feedfragment.HomeFeedTopic;
import com.DraleRel.home.tablayout.FeedTabLayout;
import com.DraleRel.home.tablayout.TabLayoutListener;
import com.DraleRel.home.view.PlayerTaskProxy;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.reciver.ChanelChangeReceiver;
import com.DraleRel.remote.RemoteRequester;
import com.DraleRel.supplier.player.PlayerListener;
import com.DraleRel.task.bean.NewUserLoginTaskRemoteData;
import com.DraleRel.task.bean.player.PlayerTaskRemoteData;
import com.DraleRel.task.dialog.WithdrawPopupDialog;
import com.DraleRel.task.invitation.InvitationRewardHelper;
import com.DraleRel.view.turntable.TurntableDialog;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: a strip of top tabs over a pager of feeds, and the watch-time coin task floating
 * above them. Tab 0 is the follow feed, tab 1 the recommended feed (shown first), and every topic
 * the server lists adds a topic feed. A channel change broadcast selects the tab of that index. A
 * home link naming a channel (main?tab=home&channel=CODE) puts that channel's feeds into the
 * recommended feed after what is on screen.
 */
public class HomeFeedFragment extends Fragment implements TabLayoutListener, ViewPager.OnPageChangeListener,
        ResultCallback, ChanelChangeReceiver.ChannelListener, PlayerTaskProxy.TaskCallback, IntentUriHandler {

    /**
     * Fixed page positions: getItem builds the follow and recommended feeds for these two, and
     * every higher position is a topic feed.
     */
    private static final int TAB_FOLLOW = 0;
    private static final int TAB_RECOMMEND = 1;

    private FeedTabLayout tabLayout;
    private ViewPager viewPager;
    private FeedPagerAdapter pagerAdapter;
    private PlayerTaskProxy taskProxy;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, then nulled so a second
     * onDestroyView does not unregister it again.
     */
    private ChanelChangeReceiver channelReceiver;

    public static HomeFeedFragment newInstance(Bundle args) {
        HomeFeedFragment fragment = new HomeFeedFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_home_feed, container, false);
        tabLayout = (FeedTabLayout) rootView.findViewById(R.id.new_home_feed_tabs);
        tabLayout.setListener(this);
        // The tab strip has its built-in tabs once inflated; topic tabs are appended as they load.
        pagerAdapter = new FeedPagerAdapter(getChildFragmentManager(), new ArrayList<>(tabLayout.getTabsCount()));
        viewPager = (ViewPager) rootView.findViewById(R.id.new_home_feed_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // onTabSelected calls onPageSelected itself, so the strip marks the recommended tab
        // whether or not the pager reports a page change.
        onTabSelected(TAB_RECOMMEND);
        // Starts the tab load; the tabs arrive later through onTabsLoaded, since this fragment is
        // the strip's listener.
        tabLayout.onRefresh();

        taskProxy = (PlayerTaskProxy) rootView.findViewById(R.id.rj);
        if (taskProxy != null) {
            taskProxy.setCallback(this);
            taskProxy.loadTask(true);
        }

        channelReceiver = new ChanelChangeReceiver();
        channelReceiver.register(getContext(), this);

        // The new-user popup the server holds for this session, and today's news of the user's
        // invitees.
        requestNewUserPopup();
        InvitationRewardHelper.showRewardIfNeeded(getActivity());
        return rootView;
    }

    /**
     * The server answers with the popup once: type 1 is the withdraw popup, type 2 the turntable.
     */
    private void requestNewUserPopup() {
        new RemoteRequester().requestNewUserLoginTask(new ResponseCallback<NewUserLoginTaskRemoteData>() {
            @Override
            public void onSuccess(final NewUserLoginTaskRemoteData remote, RequestInfo requestInfo) {
                // The reply is handled on the UI thread because it shows dialogs; by then the
                // fragment may be detached, so the activity is checked first.
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (remote.data == null || activity == null || activity.isFinishing()) {
                            return;
                        }
                        // Any type other than 1 or 2 shows nothing.
                        if (remote.data.type == 1) {
                            new WithdrawPopupDialog(activity, remote.data).show();
                        } else if (remote.data.type == 2) {
                            new TurntableDialog(activity).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The task progress carries over to the next time the tab is shown.
        if (taskProxy != null) {
            // getStartProgress reads this value back when the task view is next created.
            FeedCacheConfig.setPlayTaskProgress(taskProxy.getProgress());
        }
        if (channelReceiver != null) {
            channelReceiver.unregister(getContext());
            channelReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (taskProxy != null) {
            // Told on every change; the reloads below run only when the tab comes back into view.
            taskProxy.onVisibilityChanged(hidden);
        }
        if (!hidden) {
            // Topics that failed to load are asked for again, and the current feed is told it
            // is shown.
            if (tabLayout != null) {
                tabLayout.onRefresh();
            }
            if (pagerAdapter != null) {
                pagerAdapter.showCurrent();
            }
            if (taskProxy != null) {
                taskProxy.loadTask(false);
            }
        }
    }

    /**
     * Lets the task's withdraw tip dialog show again, and asks whether it is due.
     */
    public void resetPlayerTask() {
        FeedCacheConfig.setPlayerTaskDialog(false);
        if (taskProxy != null) {
            taskProxy.checkMaskData();
        }
    }

    /**
     * Returns false when the link names no channel or the view, and with it the adapter, does not
     * exist yet, so the caller can handle the link elsewhere.
     */
    @Override
    public boolean handleIntent(Intent intent, Uri intentUri) {
        String channel = intentUri == null ? null : intentUri.getQueryParameter("channel");
        if (TextUtils.isEmpty(channel) || pagerAdapter == null) {
            return false;
        }
        onTabSelected(TAB_RECOMMEND);
        // Only fragments the adapter has already created are searched, and the first HomeFeedNews
        // found takes the channel; if none matches, false is returned.
        for (Fragment fragment : pagerAdapter.created) {
            if (fragment instanceof HomeFeedNews) {
                ((HomeFeedNews) fragment).loadChannel(channel);
                return true;
            }
        }
        return false;
    }

    // ================================== tabs ==================================

    @Override
    public void onTabsLoaded(List<HomeTabItem2> tabs) {
        // Ignored before onCreateView has built the adapter.
        if (pagerAdapter != null) {
            pagerAdapter.setTabs(tabs);
        }
    }

    @Override
    public void onTabSelected(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        onPageSelected(index);
    }

    @Override
    public void onChannelChanged(int channel) {
        // The index must be a page that exists: with 5 tabs loaded, channel 5 or -1 is ignored,
        // and before the tabs load every channel is ignored.
        if (pagerAdapter != null && channel >= 0 && channel < pagerAdapter.getCount()) {
            onTabSelected(channel);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (tabLayout != null) {
            tabLayout.selectTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // ============================ host callbacks ============================

    @Override
    public void onResult(boolean isSuccess) {
        // The result goes to every feed created so far, not only the current one.
        if (pagerAdapter != null) {
            pagerAdapter.onResult(isSuccess);
        }
    }

    @Override
    public void onHide() {
        // Unlike onResult, hide, cancel and retry go only to the current page, and are dropped
        // when it is not a ResultCallback.
        ResultCallback current = pagerAdapter != null ? pagerAdapter.getCurrentCallback() : null;
        if (current != null) {
            current.onHide();
        }
    }

    @Override
    public void onCancel() {
        ResultCallback current = pagerAdapter != null ? pagerAdapter.getCurrentCallback() : null;
        if (current != null) {
            current.onCancel();
        }
    }

    @Override
    public void onRetry() {
        ResultCallback current = pagerAdapter != null ? pagerAdapter.getCurrentCallback() : null;
        if (current != null) {
            current.onRetry();
        }
    }

    // ============================ watch-time task ============================

    @Override
    public long getStartProgress() {
        return FeedCacheConfig.getPlayTaskProgress();
    }

    /**
     * The task follows the feed's player while it shows.
     */
    @Override
    public void onTaskVisibility(boolean visible, PlayerListener proxyListener) {
        // Without a host activity that implements FeedPlaybackCallback, the task is not attached
        // to any player.
        FeedPlaybackCallback host = getPlaybackHost();
        if (host != null) {
            if (visible) {
                host.attachPlayer(proxyListener);
            } else {
                host.detachPlayer(proxyListener);
            }
        }
    }

    /**
     * The next task request is tagged with the feed playing now.
     */
    @Override
    public NewsFeedItem isReadyNotified() {
        FeedPlaybackCallback host = getPlaybackHost();
        // Null when there is no playback host or the host reports no playing item.
        return host != null ? host.getPlayingItem() : null;
    }

    @Override
    public void onTaskData(PlayerTaskRemoteData remote) {
    }

    private FeedPlaybackCallback getPlaybackHost() {
        Context context = getContext();
        // The host is the fragment's context, so it is the activity only if that activity
        // implements FeedPlaybackCallback.
        return context instanceof FeedPlaybackCallback ? (FeedPlaybackCallback) context : null;
    }

    /**
     * One feed fragment per tab, created when its page is first shown.
     */
    private static class FeedPagerAdapter extends FragmentPagerAdapter {
        private List<HomeTabItem2> tabs;
        /**
         * Every fragment returned by getItem is added here and never removed; onResult and
         * handleIntent walk this list.
         */
        private List<Fragment> created = new ArrayList<>();
        /**
         * Set by setPrimaryItem; null until the pager first reports a primary page.
         */
        private Fragment currentFragment;

        FeedPagerAdapter(FragmentManager fm, List<HomeTabItem2> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        void setTabs(List<HomeTabItem2> tabs) {
            // The list is copied, so later changes to the caller's list do not change the page
            // count. getItemPosition is not overridden, so fragments already made keep their
            // positions and notifyDataSetChanged only adds or drops pages at the end.
            this.tabs = new ArrayList<>(tabs);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each label comes from the loaded tab at that position.
            return tabs.get(position).label;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == TAB_FOLLOW) {
                fragment = new HomeFeedFollow();
            } else if (position == TAB_RECOMMEND) {
                // AppConfig is read only when a page is created, so a page that already exists
                // keeps its single or double layout.
                fragment = AppConfig.isDoubleFeed() ? new HomeDoubleFeed() : new HomeFeedNews();
            } else {
                HomeFeedTopic topicFeed = AppConfig.isDoubleFeed() ? new HomeDoubleFeedTopic() : new HomeFeedTopic();
                // A topic page is keyed by the itemId of its tab, so position 2 shows the topic of
                // tabs.get(2).
                topicFeed.setTopicIndex(tabs.get(position).itemId);
                fragment = topicFeed;
            }
            created.add(fragment);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // A page becoming current is told it is shown, once per change.
            if (object instanceof Fragment && object != currentFragment) {
                // The pager calls this often for the same page. The first primary page is only
                // recorded, not notified; after that, a move from A to B notifies B once, and
                // repeat calls for B do nothing.
                boolean changed = currentFragment != null;
                currentFragment = (Fragment) object;
                if (changed) {
                    showCurrent();
                }
            }
        }

        void showCurrent() {
            if (currentFragment != null) {
                // This calls the fragment's callback directly and does not go through the
                // FragmentManager, so the fragment's hidden state is left unchanged.
                currentFragment.onHiddenChanged(false);
            }
        }

        ResultCallback getCurrentCallback() {
            return currentFragment instanceof ResultCallback ? (ResultCallback) currentFragment : null;
        }

        void onResult(boolean isSuccess) {
            for (Fragment fragment : created) {
                if (fragment instanceof ResultCallback) {
                    ((ResultCallback) fragment).onResult(isSuccess);
                }
            }
        }
    }
}
