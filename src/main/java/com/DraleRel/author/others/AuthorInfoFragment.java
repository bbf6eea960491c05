/*
 * Shows a classic author profile: an info header with follow controls above a scrolling feed list
 * that is loaded page by page from the author's news. onCreateView inflates the layout and
 * bindViews wires the views, creating the feed adapter and registering an update receiver for it.
 * onViewCreated then hands that adapter to the list, so the list setup depends on bindViews having
 * run first. A header follow control and a floating follow button keep each other in sync through
 * two listeners, and each loaded page also has its cover images prefetched.
 */
package com.DraleRel.author.others;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.author.adapter.AuthorAdapter;
import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.author.loader.AuthorNewsSimpleLoader;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.author.view.AuthorInfoView;
import com.DraleRel.author.view.AuthorRecyclerView;
import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.login.user.User;
import com.DraleRel.prefetch.PrefetchContracts;
import com.DraleRel.prefetch.ScrollPrefetchController;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.FollowButton;
import com.DraleRel.view.ScrollableLayout;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.music.R;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthorInfoFragment extends Fragment implements AuthorInfoView.AuthorInfoListener, BunRecycleView.LoadListener {

    private AuthorInfoView authorInfoView;
    private View headerView;
    private AuthorRecyclerView recyclerView;
    private FeedAdapter feedProvider;
    private FollowButton followButton;
    private ScrollableLayout scrollableLayout;
    /**
     * Runs when the info view reports a follow change and copies it to the floating button;
     * statusSyncListener carries changes in the opposite direction.
     */
    private FollowButton.FollowStatusListener followStatusListener = new FollowButton.FollowStatusListener() {
        @Override
        public void onFollowChanged(boolean isFollowed) {
            followButton.setFollowState(isFollowed);
        }
    };
    private FollowButton.FollowStatusListener statusSyncListener = new FollowButton.FollowStatusListener() {
        @Override
        public void onFollowChanged(boolean isFollowed) {
            authorInfoView.setFollowed(isFollowed);
            authorInfoView.onFollowChanged(isFollowed);
        }
    };
    private AuthorInfo authorInfo;
    private AuthorNewsSimpleLoader newsLoader;
    /**
     * A second callback for each page load, besides the list listener. It ignores results that
     * arrive after the activity is gone or finishing, since applyNewsData would otherwise drive
     * the prefetcher for a closing screen.
     */
    private AuthorNewsSimpleLoader.NewsCallback newsListener = new AuthorNewsSimpleLoader.NewsCallback() {
        @Override
        public void onNewsLoaded(AuthorNewsData newsData) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            applyNewsData(newsData);
        }
    };

    private PrefetchContracts.PrefetchController imagePreviewHelper;
    private View stickyHeader;
    /**
     * Scroll offset compared with the outer layout's y in updateStickyHeader; it is computed once,
     * when the fragment is constructed.
     */
    private int scrollThreshold = DisplayUtils.dpToPxNoContext(180.0F);
    private TextView nameText;
    private FeedUpdataRecevier feedUpdateReceiver;

    public static AuthorInfoFragment newInstance(Bundle args) {
        AuthorInfoFragment fragment = new AuthorInfoFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            // Only an AuthorInfo stored under AUTHOR_INFO_KEY is accepted. A missing or
            // differently typed value leaves authorInfo null, and the rest of the fragment then
            // uses an empty uid.
            Serializable serializable = args.getSerializable("AUTHOR_INFO_KEY");
            if (serializable instanceof AuthorInfo) {
                this.authorInfo = (AuthorInfo) serializable;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerView = inflater.inflate(R.layout.dv, container, false);
        bindViews(headerView);
        String uid;
        if (authorInfo == null) {
            uid = "";
        } else {
            uid = !TextUtils.isEmpty(authorInfo.getUid()) ? authorInfo.getUid() : "";
        }
        // The show event is logged each time the view is created, with an empty id when no uid is
        // known.
        StatTracker.logStat("user_show", new StatEntity(uid));
        return headerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        imagePreviewHelper = new ScrollPrefetchController();
        // imagePreviewHelper must exist before any page arrives, because applyNewsData calls it
        // without a null check; feedProvider here is the adapter that bindViews created.
        imagePreviewHelper.attachTo(recyclerView.getScrollableView());
        recyclerView.setup(this, feedProvider);
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.bt);
        stickyHeader = view.findViewById(R.id.bj);
        nameText = view.findViewById(R.id.bl);
        authorInfoView = view.findViewById(R.id.aw);
        followButton = view.findViewById(R.id.bk);
        followButton.setLoginReportFrom("user_follow");
        authorInfoView.setAuthorInfoListener(this);
        authorInfoView.setFollowStatusListener(followStatusListener);
        authorInfoView.setAuthorInfo(authorInfo);
        String showId = "";
        if (authorInfo != null) {
            showId = TextUtils.isEmpty(authorInfo.getUid()) ? "" : authorInfo.getUid();
        }
        followButton.setStatusListener(statusSyncListener);
        // The own profile hides the follow controls
        if (!TextUtils.isEmpty(showId) && showId.equals(User.getInstance().getId())) {
            authorInfoView.setFollowAndChatVisible(false);
            authorInfoView.setIdentity(1);
            followButton.setVisibility(View.GONE);
        } else {
            authorInfoView.setFollowAndChatVisible(true);
            authorInfoView.setIdentity(2);
            followButton.setVisibility(View.VISIBLE);
        }
        authorInfoView.setBadgeVisible(false);
        scrollableLayout = view.findViewById(R.id.bu);
        scrollableLayout.getHelper().setProvider(recyclerView);
        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int y, int maxY) {
                // Back at the top: reset the inner list as well
                if (y == 0) {
                    RecyclerView feedList = (RecyclerView) recyclerView.findViewById(R.id.bun_recycler);
                    if (feedList != null) {
                        feedList.scrollToPosition(0);
                    }
                }
                updateStickyHeader(y);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Created here rather than in onViewCreated, because the update receiver is registered
        // against this same adapter instance and the list setup later reuses it.
        feedProvider = new AuthorAdapter();
        feedUpdateReceiver = new FeedUpdataRecevier();
        feedUpdateReceiver.register(getContext(), feedProvider);
        view.findViewById(R.id.c9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * The bar is hidden below the threshold and shown at or beyond it: with a threshold of 540 px,
     * y = 539 hides it and y = 540 shows it.
     */
    private void updateStickyHeader(int y) {
        if (y < scrollThreshold) {
            stickyHeader.setVisibility(View.GONE);
        } else {
            stickyHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAuthorInfoChanged(AuthorInfo info) {
        // A null info leaves the title and the follow target unchanged. The floating button gets
        // the uid so that its follow action targets this author.
        if (info != null) {
            nameText.setText(info.getName());
            followButton.setAuthorid(info.getUid());
        }
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isFirst, DataLoadListener<ListItem> listener) {
        // The loader is created lazily on the first request and reused for later pages.
        if (newsLoader == null) {
            newsLoader = new AuthorNewsSimpleLoader();
        }
        String uid = "";
        if (authorInfo != null && authorInfo.getUid() != null) {
            uid = authorInfo.getUid();
        }
        // newsListener is passed alongside the list listener, and its data only drives image
        // prefetching here. A missing uid is sent as an empty string.
        newsLoader.loadNews(uid, pos, listener, newsListener);
    }

    @Override
    public void onBeforeLoad() {

    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver that bindViews registered; nulling the field makes a repeated
        // call do nothing.
        if (feedUpdateReceiver != null) {
            feedUpdateReceiver.unregister(getContext());
            feedUpdateReceiver = null;
        }
        super.onDestroyView();
    }

    private void applyNewsData(AuthorNewsData newsData) {
        // Empty or partial responses skip prefetching entirely.
        if (newsData == null
                || newsData.data == null
                || newsData.data.feeds == null
                || newsData.data.feeds.isEmpty()) {
            return;
        }

        ArrayList<String> urls = new ArrayList<>();
        // The cover URLs of all items are merged into one list, so a page of 3 items with 2 covers
        // each yields 6 URLs in a single prefetch call.
        for (NewsFeedItem item : newsData.data.feeds) {
            urls.addAll(item.getCoverUrl());
        }
        imagePreviewHelper.prefetch(urls);
    }
}
