/*
 * Author page list of the author's own posts, loaded through AuthorNewsLoader. While attached it
 * listens on the local broadcast manager for PUBLISH_ACTION, and a publish clears and reloads the
 * list when the logged-in user views their own page. It also extends the inherited failure display
 * for retry code 1 with a tap-to-retry state.
 */
package com.DraleRel.author.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.DraleRel.author.loader.AuthorNewsLoader;
import com.DraleRel.author.loader.BaseAuthorNewsLoader;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

/**
 * 作者主页，作者发视图
 */
public class AuthorPostedFeedView extends AuthorFeedView  implements BunRecycleView.LoadListener{

    public AuthorPostedFeedView(Context context) {
        super(context);
    }

    public AuthorPostedFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthorPostedFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public BaseAuthorNewsLoader getHttpRequst() {
        return new AuthorNewsLoader();
    }
    @Override
    public void showFailure(final int retryCode, final Runnable retry, Runnable custom) {
        super.showFailure(retryCode, retry, custom);
        // For retry code 1 and a logged-in user, the loading view is shown, a tap on the progress
        // view runs the retry, and the list is hidden with its no-network view prepared; in every
        // other case only the base failure display applies.
        if(retryCode == 1){
            boolean logined = User.getInstance().isLogin();
            if(logined){
                if(this.loadingView != null){
                    this.loadingView.setVisibility(VISIBLE);
                }
                if(this.progressView != null){
                    this.progressView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // retry may be null, so it is checked when the tap happens.
                            if (retry != null) retry.run();
                        }
                    });
                }
                if(this.recyclerView != null){
                    this.recyclerView.setVisibility(GONE);
                    this.recyclerView.initNoNetView();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PUBLISH_ACTION");
        // Local broadcasts stay within this app process; the same receiver is unregistered on
        // detach, so registration and unregistration must stay paired.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.publishReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.publishReceiver);
    }

    /**
     * One receiver per view, created with the view and never reassigned, so attach and detach act
     * on the same object.
     */
    private PublishReceiver publishReceiver = new PublishReceiver();


    public class PublishReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "PUBLISH_ACTION".equals(intent.getAction())){
                // Reloads only when the logged-in user is viewing their own page, since only then
                // does a publish change this list.
                if (User.getInstance().isLogin() && !TextUtils.isEmpty(authorId) && authorId.equals(User.getInstance().getId())) {
                    clearFeed();
                    refresh(authorId);
                }
            }
        }
    }

}
