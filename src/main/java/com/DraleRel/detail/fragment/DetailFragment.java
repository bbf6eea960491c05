/*
 * Abstract base for a feed detail screen: it shows a feed, an author header and a paged comment
 * list, and handles posting comments, sharing and a more menu. onCreate reads the passed item, or
 * just its id, from the arguments. onCreateView inflates the shared layout, lets the subclass
 * configure and inflate its stub, runs the onRootInflated hook and wires the input bar, comment
 * panel and buttons. onViewCreated sets up the comment list, shows any passed item at once and,
 * when a feed id is known, reloads the detail and hands the fresh item to bindFeed on the UI
 * thread. feedItem is shared state: the detail response replaces it and a posted comment raises
 * its comment count.
 */
package com.DraleRel.detail.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.DraleRel.detail.adapter.CommentAdapter;
import com.DraleRel.detail.author.AuthorCard;
import com.DraleRel.detail.bean.CmtPushRemoteData;
import com.DraleRel.detail.bean.CommentItem;
import com.DraleRel.detail.bean.DetailRemoteData;
import com.DraleRel.detail.comment.CommentLoader;
import com.DraleRel.detail.view.DetailCommentView;
import com.DraleRel.detail.view.DetailMorePopup;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.DetailNavigator;
import com.DraleRel.media2.Navigator;
import com.DraleRel.player.qhplayer.PrefsCache;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.InputView;
import com.DraleRel.view.feeddetail.DetailBottomButtons;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.gesture.GestureCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DetailFragment extends Fragment implements View.OnClickListener, DetailCommentView.DetailCommentListener, DetailMorePopup.MoreActionListener,
        DetailBottomButtons.ButtonListener, BunRecycleView.LoadListener, GestureCallback {

    protected ImageView backButton;
    protected View stubView;

    protected View rootView;
    private ViewStub stub;
    private Bundle args;
    private InputView inputView;
    private View commentPanel;
    private DetailCommentView commentView;

    protected DetailMorePopup popupHelper;

    private ImageView moreButton;
    protected NewsFeedItem feedItem;
    private CommentLoader detailLoader;
    private String feedId;
    protected BunRecycleView recyclerView;
    /**
     * Page label sent with the show and play-close stats. Subclasses can overwrite it because it
     * is protected.
     */
    protected String pageName = "feed_detail";
    private AuthorCard authorCard;
    private HomeItemType itemType;

    private EditText commentInput;
    private ImageView sendButton;

    /**
     * Subclasses read this flag. It is filled from the navigator's show-comment value in onCreate.
     */
    protected boolean autoPlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
        // feedId starts empty, so that with no arguments the isEmpty checks in onViewCreated and
        // loadData skip every request.
        feedId = "";
        if (args != null) {
            // A passed item wins and supplies the id. With only an id, feedItem stays null until
            // the detail response arrives.
            feedItem = DetailNavigator.getFeedInfo(args);
            if (feedItem != null) {
                feedId = feedItem.feed_id;
            } else {
                feedId = DetailNavigator.getFeedId(args);
            }
            itemType = DetailNavigator.getItemType(args);

            // getArgs returns the same bundle stored just above, so this reads the show-comment
            // flag from the fragment's arguments.
            autoPlay = DetailNavigator.isShowComment(getArgs());
        }
    }

    public Bundle getArgs() {
        return args;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (feedItem != null) {
            // The show event is logged on every resume, but only once an item is known. While only
            // an id has been passed and the detail has not loaded, nothing is logged.
            StatTracker.logStat("play_show", new StatEntity(feedItem.getItemType().getName(), pageName));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dz, container, false);

        // The stub id comes from the subclass, and bindStub runs before inflate so the subclass
        // can set the stub up first. If the stub is not found, stubView stays null.
        stub = rootView.findViewById(getStubLayoutId());
        if (stub != null) {
            bindStub(stub);
            stubView = stub.inflate();
            stub.setVisibility(View.VISIBLE);
        }

        // This hook runs after the stub is inflated and before the base class looks up its own
        // views.
        onRootInflated(rootView);

        if (stubView != null) {
            // If the stub content contains a CardView with this id, its corner radius is set to
            // zero.
            View view = stubView.findViewById(R.id.lg);
            if (view != null && view instanceof CardView) {
                ((CardView) view).setRadius(0);
            }
        }

        backButton = rootView.findViewById(R.id.sw);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                }
            });
            // The back button finishes the host only when the context is an Activity. It starts
            // hidden, and being a protected field, subclasses can show it.
            backButton.setVisibility(View.GONE);
        }

        inputView = rootView.findViewById(R.id.hd);
        if (inputView != null) {
            inputView.setOnClickListener(this);
        }

        commentPanel = rootView.findViewById(R.id.i2);
        commentInput = rootView.findViewById(R.id.fy);
        if (commentInput != null) {
            // The hint text depends on whether the app config reports coin support.
            final int hintResId = AppConfig.isCoinSupported() ? R.string.du : R.string.dv;
            commentInput.setHint(hintResId);
        }
        sendButton = rootView.findViewById(R.id.um);
        if (sendButton != null) {
            sendButton.setOnClickListener(this);
        }

        commentView = rootView.findViewById(R.id.cv);
        if (commentView != null) {
            commentView.setTouchListenner(this);
        }
        moreButton = (ImageView) rootView.findViewById(R.id.fw);
        if (moreButton != null) {
            moreButton.setOnClickListener(this);
        }

        // itemType may be null when no arguments were given. fillContainer runs once here before
        // any showAt.
        popupHelper = new DetailMorePopup(getContext(), itemType, this);
        popupHelper.fillContainer();
        return rootView;
    }

    protected void onRootInflated(View rootView) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loader lives on the fragment instance, so it is reused when the view is created
        // again.
        if (detailLoader == null) {
            detailLoader = new CommentLoader();
        }

        recyclerView = view.findViewById(R.id.hh);
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setBottomAddOffset(0);
            // setup registers this fragment as the list's LoadListener, so paging the list calls
            // loadData.
            recyclerView.setup(this, new CommentAdapter());
        }

        // This shows a passed-in item at once. When only an id is known, it returns without doing
        // anything.
        refreshFeedViews();

        if (!TextUtils.isEmpty(feedId)) {
            // The first feed of the response replaces feedItem. Because the callback's thread is
            // not fixed here, the view work is posted to the UI thread. There refreshFeedViews
            // rebinds the existing header, and bindFeed lets the subclass show the new item.
            detailLoader.loadDetail(feedId, new ResponseCallback<DetailRemoteData>() {
                @Override
                public void onSuccess(DetailRemoteData remoteData, RequestInfo requestInfo) {
                    feedItem = remoteData.data.feeds.get(0);
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshFeedViews();
                            bindFeed(feedItem);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos loadPos, boolean adHasShowed, DataLoadListener<ListItem> loadedListener) {
        // Comments are never requested while feedId is empty.
        if (detailLoader != null && !TextUtils.isEmpty(feedId)) {
            detailLoader.loadComments(loadPos, feedId, loadedListener);
        }
    }

    @Override
    public void onBeforeLoad() {

    }

    /**
     * Returns early while no item is known or the fragment has no context. The first call creates
     * the author card and adds it as the list header; later calls rebind that same card, so only
     * one header is added. The input bar then gets the like, share and comment counts.
     */
    private void refreshFeedViews() {
        if (feedItem == null || getContext() == null) {
            return;
        }
        if (authorCard == null) {
            authorCard = new AuthorCard(getContext(), feedItem, recyclerView);
            if (recyclerView != null) {
                recyclerView.addHeaderView(authorCard.getRoot());
            }
        } else {
            authorCard.bind(feedItem);
        }

        if (inputView != null) {
            inputView.bindData(feedItem.like_num, feedItem.is_like, feedItem.feed_id, feedItem.share_num, feedItem.comment_num, feedItem.getReportExtra());
        }
    }

    public void onMoreClick2() {

    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Tapping the input bar shows the comment panel, focuses the text field and toggles the
        // keyboard.
        if (v == inputView) {
            if (commentPanel != null) {
                commentPanel.setVisibility(View.VISIBLE);
            }
            if (commentInput != null) {
                commentInput.requestFocus();
            }
            ScreenUtils.toggleKeyboard();
        } else if (v == moreButton) {
            onMoreClick2();
        } else if (v == sendButton) {
            // If checkLogin returns false, the send tap does nothing more here.
            if (LoginManager.getInstance().checkLogin(getContext(), new LoginFrom("feed_comment"))) {
                final String commentText = commentInput.getText().toString().trim();
                // Text is checked after trimming. Whitespace-only text clears the field and shows
                // a toast, and anything longer than 156 characters is rejected. For example, 157
                // characters fail and 156 are sent.
                if (TextUtils.isEmpty(commentText)) {
                    commentInput.setText("");
                    ToastUtils.showLongRes(getContext(), R.string.dw);
                } else if (commentText.length() > 156) {
                    ToastUtils.showLongRes(getContext(), R.string.dx);
                } else {
                    final String fid = this.feedId;
                    final String parentId = String.valueOf(0);
                    // The button stays disabled while the request runs and is enabled again in
                    // both the success and error paths.
                    sendButton.setEnabled(false);
                    detailLoader.pushComment(v.getContext(), fid, commentText, parentId, new ResponseCallback<CmtPushRemoteData>() {
                        @Override
                        public void onSuccess(CmtPushRemoteData remoteData, RequestInfo requestInfo) {
                            // The comment id stays empty when the response is invalid or has no
                            // data, but the comment is still added to the list locally.
                            String cmtId = "";
                            if (remoteData.dataIsValid() && remoteData.data != null) {
                                cmtId = remoteData.data.comment_id;
                            }
                            CommentItem comment = new CommentItem(commentText, cmtId);
                            final List<ListItem> list = new ArrayList<>();
                            list.add(comment);
                            if (feedItem != null) {
                                // The count rises before the UI post, so a feed with 5 comments
                                // reports 6 below.
                                feedItem.comment_num++;
                            }
                            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (recyclerView != null) {
                                        recyclerView.appendData(list);
                                    }
                                    if (feedItem != null) {
                                        // The value returned by the input bar and the new
                                        // comment_num are broadcast together with the feed id.
                                        int commentNum = inputView.setPrimaryText(feedItem.comment_num);
                                        FeedUpdataRecevier.sendComment(getContext(), commentNum, feedItem.feed_id, feedItem.comment_num);
                                        StatTracker.logStat("feed_comment", new StatEntity(feedItem.feed_id, "", "", feedItem.getReportExtra()));
                                    }
                                    // After a successful post, the keyboard and panel close, the
                                    // list scrolls to position 0, and the field is cleared for the
                                    // next comment.
                                    ScreenUtils.hideKeyboard(commentInput);
                                    commentPanel.setVisibility(View.GONE);
                                    recyclerView.scrollToPosition(0);
                                    commentInput.setText("");
                                    sendButton.setEnabled(true);
                                }
                            });
                        }

                        @Override
                        public void onError(RequestInfo requestInfo, int returnCode, String errorInfo) {
                            super.onError(requestInfo, returnCode, errorInfo);
                            // The error toast uses the application context, so it does not depend
                            // on this fragment's context.
                            ToastUtils.showShortRes(AppContextHolder.getApplicationContextSafe(), R.string.ln);
                            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendButton.setEnabled(true);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Reacts only to ACTION_DOWN outside the focused field. The keyboard always hides, but the
     * panel closes only if the field is empty, so a draft stays visible.
     */
    public void handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (commentInput.hasFocus() && ScreenUtils.isTouchOutsideEditText(commentInput, event)) {
                ScreenUtils.hideKeyboard(commentInput.getWindowToken());
                if (TextUtils.isEmpty(commentInput.getText().toString())) {
                    commentPanel.setVisibility(View.GONE);
                }
            }
        }
    }

    public void reportPlayClose(String lable, String detail) {
        String m = "";
        // For video items, the cached value stored under the video id is logged as a string. Any
        // other item logs an empty string.
        if (feedItem != null && feedItem.getItemType() == HomeItemType.TYPE_VIDEO) {
            long mTime = (long) PrefsCache.get(feedItem.vedio.vedio_id);
            m = String.valueOf(mTime);
        }
        StatTracker.logStat("play_close", new StatEntity(lable, pageName, detail, m));
    }

    protected void reportPlayExchange(String action, String thumb_id) {
        StatTracker.logStat("play_exchange", new StatEntity(action, "", thumb_id));
    }

    /**
     * Subclass contract: return the stub's id inside the shared layout, configure the stub before
     * it inflates, and show the item that arrives after the detail load.
     */
    abstract int getStubLayoutId();
    abstract void bindStub(ViewStub stub);
    abstract void bindFeed(NewsFeedItem feedItem);

    /**
     * Behaves exactly like a tap on the input bar.
     */
    public void clickInput() {
        onClick(inputView);
    }

    @Override
    public void onCommentClick() {
    }

    @Override
    public void onOptionOne() {
        if (feedItem == null) {
            return;
        }
        // Option one shares to Facebook and logs the share with a "facebook" label.
        Navigator.openShareNewsOnPlatform(getActivity(), feedItem, SharePlatform.FACEBOOK, new ShareReport("detail"));
        StatTracker.logStat("share", new StatEntity(feedItem.feed_id, "detail", "click", "", "facebook"));
    }

    /**
     * The share button shares like the menu's second entry.
     */
    @Override
    public void onShareClick() {
        onOptionTwo();
    }

    @Override
    public void onOptionTwo() {
        if (feedItem == null) {
            return;
        }
        Navigator.openShareNews(getActivity(), feedItem, new ShareReport("detail"));
        // Logs the share with the label "whatsapp".
        StatTracker.logStat("share", new StatEntity(feedItem.feed_id, "detail", "click", "", "whatsapp"));
    }

    @Override
    public void onMoreClick() {
        // The popup is anchored to the root view. Its dismiss listener does nothing.
        popupHelper.showAt(rootView, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void applyBottomMargin(int marginBottom, int offset) {
        // The cast requires commentPanel to sit inside a RelativeLayout. marginBottom is added to
        // the current bottom margin, so calls add up: a margin of 10 becomes 50 after a call with
        // 40.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentPanel.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                layoutParams.bottomMargin + marginBottom);
        commentPanel.setLayoutParams(layoutParams);
    }

    @Override
    public void onOptionThree() {
        // Without an item, feedback opens with an empty parameter map.
        Map<String, String> reportParams = new HashMap<>();
        if (feedItem != null) {
            reportParams.put("feedid", feedItem.feed_id);
            reportParams.put("topicid", String.valueOf(feedItem.topic_id));
            reportParams.put("type", feedItem.getItemType().getName());
        }
        Navigator.openFeedbackWithParams(getContext(), reportParams);
    }

    @Override
    public void onOptionFour() {

    }

    @Override
    public boolean onScroll(float dis) {
        return false;
    }

    @Override
    public boolean onSwipe(int direction) {
        return false;
    }

    @Override
    public boolean isAtBottom() {
        // With no list, the fragment counts as being at the bottom.
        return recyclerView != null ? recyclerView.isAtBottom() : true;
    }
}
