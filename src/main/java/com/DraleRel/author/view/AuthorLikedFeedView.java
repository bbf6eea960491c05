/*
 * Author page list of liked feed items, paged through AuthorNewsPagedLoader, that reloads itself
 * after a like while the page shows the logged-in user's own profile. A feed update receiver is
 * registered while the view is attached and released on detach. Only the like callback acts; the
 * other feed events are ignored.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.DraleRel.author.loader.AuthorNewsPagedLoader;
import com.DraleRel.author.loader.BaseAuthorNewsLoader;
import com.DraleRel.login.user.User;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

/**
 * 作者主页，最喜欢视图
 */
public class AuthorLikedFeedView extends AuthorFeedView implements FeedUpdataRecevier.FeedListener,BunRecycleView.LoadListener {

    private FeedUpdataRecevier feedUpdateReceiver;

    public AuthorLikedFeedView(Context context) {
        super(context);
    }

    public AuthorLikedFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthorLikedFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public BaseAuthorNewsLoader getHttpRequst() {
        return new AuthorNewsPagedLoader();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created lazily and set to null on detach, so each attach registers a fresh receiver and
        // a detach without a prior attach does nothing.
        if(this.feedUpdateReceiver == null){
            this.feedUpdateReceiver = new FeedUpdataRecevier();
        }
        this.feedUpdateReceiver.register(getContext(),this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(this.feedUpdateReceiver != null){
            this.feedUpdateReceiver.unregister(getContext());
            this.feedUpdateReceiver = null;
        }
    }

    @Override
    public void onLike(String id, int authorType, int likeNum, int index) {
        // Only the owner's own page reloads: the user must be logged in and the inherited authorId
        // must equal the user's id. The like's id and counts are not used, and the list is cleared
        // before the reload.
        if (User.getInstance().isLogin() && !TextUtils.isEmpty(authorId) && authorId.equals(User.getInstance().getId())) {
            clearFeed();
            refresh(authorId);
        }
    }

    @Override
    public void onComment(String id, int authorType, int comments_num) {

    }

    @Override
    public void onShare(String id, int relType, int sharenum) {

    }

    @Override
    public void onPlayLink(String url, int type) {

    }

    @Override
    public void onDownload(String id, int type) {

    }

    @Override
    public void onFbShare(String id, int relType, int fbSharenum) {

    }

    @Override
    public void onFollow(String id, int type, int isFllow) {

    }
}
