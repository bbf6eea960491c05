/*
 * Shows the discovery screen's feed in a BunRecycleView that is set up with this fragment as its
 * LoadListener. Each loadData call asks FindLoader for the explore data and passes it
 * remoteCallback. That callback prefetches topic images and then calls requestFeed, which sends
 * the head rows to the first stored listener only once. On an up refresh with chat support,
 * ActiveChatLoader fetches active users, and a TaskExecutor task writes them into the shared
 * NearbyUsersItem. The views and loaders are built in onCreateView, so loadData depends on that
 * having run first.
 */
package com.DraleRel.find.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.find.bean.EmptyItem;
import com.DraleRel.find.bean.FindFeedItem;
import com.DraleRel.find.bean.FindRemoteData;
import com.DraleRel.find.bean.HeaderItem;
import com.DraleRel.find.bean.NearbyUsersItem;
import com.DraleRel.find.load.FindLoader;
import com.DraleRel.find.multitype.FindMultiTypeAdapter;
import com.DraleRel.find.nearby.ActiveChatLoader;
import com.DraleRel.find.view.FindHeaderView;
import com.DraleRel.find.view.FindItemDecoration;
import com.DraleRel.home.bean.chat.ChatRemoteData;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.prefetch.PrefetchContracts;
import com.DraleRel.prefetch.ScrollPrefetchController;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 发现-找朋友
 */
public class FindFragment extends Fragment implements BunRecycleView.LoadListener{

    /**
     * View whose nearby-users row is rebound once active-chat users arrive after the first feed
     * has gone out.
     */
    private BunRecycleView recyclerView;

    /**
     * True until requestFeed delivers the head rows; it is volatile because the TaskExecutor task
     * reads it on another thread.
     */
    private volatile boolean firstLoad = true;

    /**
     * Created in onCreateView; loadData dereferences it without a null check.
     */
    private FindLoader findAdapter;
    /**
     * Stays null when chat is not supported, and then loadData skips the active-chat request.
     */
    private ActiveChatLoader findPresenter;

    /**
     * Attached to the inner recycler in onCreateView; loadThemeImages passes it the URLs to
     * prefetch.
     */
    private PrefetchContracts.PrefetchController imageLoader;
    /**
     * Keeps onResume from logging explore_show more than once per instance; later showings are
     * logged by onHiddenChanged.
     */
    private boolean reportedShow;
    /**
     * Holds the first listener passed to loadData; requestFeed always answers this one, even when
     * later calls pass a different listener.
     */
    private DataLoadListener<ListItem> dataCallback;
    /**
     * A single instance that is added to the feed by requestFeed and later filled in place with
     * users.
     */
    private NearbyUsersItem userBean;

    /**
     * Returns early when the activity is gone or finishing, so no prefetch or feed delivery runs
     * after the screen closes.
     */
    private FindLoader.Callback remoteCallback = new FindLoader.Callback() {
        @Override
        public void onLoaded(FindRemoteData data) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            loadThemeImages(data);
            requestFeed();
        }
    };

    /**
     * With chat supported the rows are [HeaderItem, userBean], so userBean sits at index 1, the
     * row that loadData refreshes; without chat the list is just [EmptyItem]. It does nothing if
     * loadData has never stored a listener.
     */
    private void requestFeed() {
        if (firstLoad && dataCallback != null) {
            DataCallback<ListItem> dataCallback2 = new DataCallback<>();
            dataCallback2.items = new ArrayList();

            if (AppConfig.isChatSupported()) {
                dataCallback2.items.add(new HeaderItem());
                dataCallback2.items.add(userBean);
            } else {
                dataCallback2.items.add(new EmptyItem());
            }


            // Delivered as an up refresh, after which firstLoad is cleared so later loads add no
            // head rows.
            dataCallback.onLoadSuccess(dataCallback2, HttpLoader.HttpLoadPos.POSTION_UP_REFRESH);
            firstLoad = false;
        }
    }

    /**
     * Arguments are attached only when a bundle is given.
     */
    public static FindFragment newInstance(Bundle bundle) {
        FindFragment findFragment = new FindFragment();
        if (bundle != null) {
            findFragment.setArguments(bundle);
        }
        return findFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e1, container, false);
        recyclerView = view.findViewById(R.id.lh);

        imageLoader = new ScrollPrefetchController();
        // The prefetcher watches the view with id bun_recycler inside the BunRecycleView.
        imageLoader.attachTo(recyclerView.findViewById(R.id.bun_recycler));

        findAdapter = new FindLoader();

        // Both objects come from the same flag that requestFeed checks, so requestFeed only adds
        // userBean after it has been created here.
        if (AppConfig.isChatSupported()) {
            findPresenter = new ActiveChatLoader();
            userBean = new NearbyUsersItem();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new FindItemDecoration());
        recyclerView.setBottomAddOffset(0);
        // Hands the adapter to the view and registers this fragment for its load callbacks.
        recyclerView.setup(this,new FindMultiTypeAdapter());

        FindHeaderView header = view.findViewById(R.id.jl);
        // "find" becomes the source for the header's coin layout and the refer value in its click
        // stats.
        header.setReportRefer("find");

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!reportedShow) {
            reportedShow = true;
            StatTracker.logStat("explore_show", new StatEntity("", "explore"));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logs explore_show every time the fragment becomes visible again, unlike the one-time log
        // in onResume.
        if (!hidden) {
            StatTracker.logStat("explore_show", new StatEntity("", "explore"));
        }
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean maybeExpired, DataLoadListener<ListItem> listener) {
        // Only the first listener is kept; later ones are still passed to findAdapter for that
        // call.
        if (dataCallback == null) {
            dataCallback = listener;
        }

        // The shared remoteCallback runs on every load, so images are prefetched each time, but
        // requestFeed acts only on the first.
        findAdapter.loadExplore(pos, listener, remoteCallback);
        // Active users are fetched only on an up refresh, and only when chat support created
        // findPresenter.
        if (pos== HttpLoader.HttpLoadPos.POSTION_UP_REFRESH && findPresenter != null) {
            findPresenter.loadActiveChat(new ResponseCallback2<ChatRemoteData>() {
                @Override
                public void onSuccess(final ChatRemoteData responseData, RequestInfo requestInfo) {
                    if (responseData.dataIsValid()) {
                        // The users are dropped if the item was never created or the activity is
                        // gone or finishing.
                        if (userBean != null && getActivity() != null && !getActivity().isFinishing()) {
                            // The assignment and the row refresh run as a TaskExecutor task, not
                            // directly in the response callback.
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Users are written into the shared item in place. Before the
                                    // first feed, requestFeed will add this item with these users.
                                    // After it, only that row (data index 1) is rebound.
                                    userBean.users = responseData.data.users;
                                    if(!firstLoad){
                                        recyclerView.refreshItem(1);
                                    }
                                }
                            });
                        }

                    }
                }
            });
        }
    }

    @Override
    public void onBeforeLoad() {

    }

    /**
     * Gathers the themeImage of every topic, class by class and in order; classes with a null or
     * empty topic list add nothing. For example, classes with 2, 0 and 1 topics give 3 URLs. Null
     * or invalid data returns before any prefetch.
     */
    private void loadThemeImages(FindRemoteData data) {
        if (data == null || !data.dataIsValid()) {
            return;
        }

        ArrayList<String> themeImgs = new ArrayList<>();
        List<FindFeedItem> feedItems = data.data.classes;
        for (FindFeedItem findFeedItem : feedItems) {
            List<FindFeedItem.FindFeedTopic> topics = findFeedItem.topic;
            if (topics != null && !topics.isEmpty()) {
                for (FindFeedItem.FindFeedTopic topic : topics) {
                    themeImgs.add(topic.themeImage);
                }
            }
        }
        // Called even when no topics were found, with an empty list.
        imageLoader.prefetch(themeImgs);
    }

}
