/*
 * Base layout for a block of chat users in a feed. bindFeed hands a feed that already has data, or
 * null, to onFeedBound, which subclasses fill using addUserViews and createItemView. A feed
 * without data triggers loadFeed, which requests the chat list for feed._count users and passes
 * the result to the FeedListenerBinder. A single flag keeps one request in flight at a time.
 */
package com.DraleRel.home.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.DraleRel.remote.RemoteRequester;
import com.DraleRel.home.bean.chat.ChatRemoteData;
import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.home.feedcallback.FeedListenerBinder;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;

import java.util.List;

public class FeedChatLayout extends RelativeLayout {

    private FeedListenerBinder listener;
    private RemoteRequester feedApi;
    /**
     * Java defaults this to false, so loadFeed sends nothing until onFinishInflate enables it.
     */
    private boolean loadEnabled;

    public FeedChatLayout(Context context) {
        super(context);
    }

    public FeedChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadEnabled = true;
    }

    public FeedChatLayout setListener(FeedListenerBinder listener) {
        this.listener = listener;
        return this;
    }

    public void bindFeed(HomeChatFeed feed) {
        // A null feed also goes to onFeedBound, so overrides must handle null.
        if (feed == null || feed.HasData()) {
            onFeedBound(feed);
        } else {
            loadFeed(feed._count);
        }
    }

    protected void onFeedBound(HomeChatFeed feed) {

    }

    protected void addUserViews(LinearLayout viewGroup, List<HomeChatUser> users) {
        viewGroup.removeAllViews();
        // Width 0 with weight 1 splits the row evenly between the added items.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dipToPx(getContext(), 0.0F), LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        for (int i = 0, len = users.size(); i < len; i++) {
            HomeChatUser u = users.get(i);
            View item = createItemView(u);
            viewGroup.addView(item, params);
            // Stops after the third user, so at most three views are added; for example, five
            // users give three equal items.
            if (i == 2) {
                break;
            }
        }
    }

    /**
     * define in subs
     */
    protected View createItemView(HomeChatUser user) {
        return null;
    }

    protected void loadFeed(int count) {
        // While loading is disabled, no request is sent. It is disabled when a request is sent,
        // and success, failure and completion set it back to enabled. These three changes are
        // posted to the UI thread.
        if (!loadEnabled) {
            return;
        }
        if (feedApi == null) {
            feedApi = new RemoteRequester();
        }
        if (feedApi != null) {
            disableLoading();
            feedApi.requestChatList(count, false, new ResponseCallback<ChatRemoteData>() {

                @Override
                public void onSuccess(final ChatRemoteData remote, RequestInfo request) {
                    super.onSuccess(remote, request);
                    // The show event is logged on the callback's thread before the result is
                    // posted to the UI thread.
                    reportShow();
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enableLoading();
                            if (listener != null) {
                                // Loading is enabled again before the binder receives the data.
                                listener.setCacheListener(remote.data);
                            }
                        }
                    });
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enableLoading();
                        }
                    });
                }

                @Override
                public void onError(RequestInfo request, int status, String error) {
                    super.onError(request, status, error);
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enableLoading();
                        }
                    });
                }
            });
        }
    }

    protected void reportShow() {
        // getReportRefer supplies the source, so subclasses such as FollowChatLayout change it by
        // overriding.
        StatTracker.logStat("nearby_show", new StatEntity(getReportRefer(), ""));
    }

    protected void disableLoading() {
        loadEnabled = false;
    }

    protected void enableLoading() {
        loadEnabled = true;
    }

    /**
     * Empty by default; subclasses override it to name their source in the show event.
     */
    protected String getReportRefer() {
        return "";
    }
}
