/*
 * Keeps the loaded comments of one activity in a list and forwards loading, posting and like
 * requests to CircleActivityCommentRepository, passing itself as the callback. init must run
 * before loadData, because the id and type it stores go with every request. Loaded pages arrive in
 * onCommentLoaded and are appended. A posted comment arrives in onLikeLoaded, where it goes to the
 * top of the list, is pushed to the list listener, is announced by local broadcast and is reported
 * to the count listener.
 */
package com.DraleRel.circle.activities.comment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.DraleRel.circle.activities.comment.data.CircleActivityCommentData;
import com.DraleRel.circle.activities.comment.data.CircleActivityCommentItem;
import com.DraleRel.circle.activities.comment.data.CircleActivityCommentRepository;
import com.DraleRel.circle.activities.comment.data.CircleActivityLikeData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class CommentRepository implements CommentContract.CommentModel {

    private CircleActivityCommentRepository loader;
    private List<CircleActivityCommentItem> comments;
    private int activityId;
    private String activityType;

    //Listener used to notify UI layer the loading result
    private DataLoadListener<ListItem> loadCallback;

    //Listener used to notify UI layer the comment count has changed
    private CommentContract.CommentCountListener countListener;
    /**
     * Stays -1 until init runs; it is sent as item_position in the count-update broadcast.
     */
    private int itemPosition = -1;

    public CommentRepository() {
        this.loader = new CircleActivityCommentRepository();
        this.comments = new ArrayList<>();
    }


    @Override
    public void init(int activityId, String activityType, int itemPosition) {
        this.activityId = activityId;
        this.activityType = activityType;
        this.itemPosition = itemPosition;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos loadPos, boolean refresh, DataLoadListener<ListItem> callback) {
        // Only the first listener is kept, and later calls never replace it; onLikeLoaded needs it
        // to push a new comment into the list.
        if (loadCallback == null) {
            loadCallback = callback;
        }
        // An upward refresh restarts from the first page, so the local copy is emptied before
        // onCommentLoaded appends pages again.
        if (loadPos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            comments.clear();
        }
        loader.loadComments(activityId, activityType, loadPos, callback, this);
    }

    @Override
    public void onBeforeLoad() {

    }

    @Override
    public void postComment(String comment) {
        // The text goes to loader.likeActivity with this as callback, and the created comment
        // comes back through onLikeLoaded.
        loader.likeActivity(activityId, activityType, comment, this);
    }

    @Override
    public void toggleLike(int position) {
        // Out-of-range positions, for example 5 in a list of 3, are ignored.
        if (position < 0 || position >= comments.size())
            return;
        CircleActivityCommentItem comment = comments.get(position);
        // Sends 0 when the stored item is liked and 1 otherwise; CommentViewHolder calls onLike
        // before it flips its own item's has_zan.
        loader.postComment(activityId, activityType, comment.id, comment.has_zan ? 0 : 1);
    }

    @Override
    public void onCommentLoaded(CircleActivityCommentData data) {
        if (data.dataIsValid()) {
            comments.addAll(data.data.lists);
        }
    }

    @Override
    public void onLikeLoaded(CircleActivityLikeData data) {
        if (data == null || data.data == null)
            return;
        // The new comment goes first, so an item that was at position p is now looked up at p+1 by
        // toggleLike.
        comments.add(0, data.data);
        //refresh the list with new comment
        if (loadCallback != null) {
            ArrayList<ListItem> items = new ArrayList<>(1);
            items.add((ListItem) data.data);
            DataCallback dataCallback = new DataCallback();
            dataCallback.items = items;
            loadCallback.onLoadSuccess(dataCallback, HttpLoader.HttpLoadPos.POSTION_UP_REFRESH);
            // The broadcast is sent only when a list listener exists, and it carries the position
            // given to init.
            Intent intent = new Intent("action_update_comment_count");
            intent.putExtra("item_position", itemPosition);
            LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).sendBroadcast(intent);
        }
        //Notify UI update the count info
        if (countListener != null) {
            // The size counts only the comments held here, so it also grows with each loaded page.
            countListener.onCommentCountChanged(comments.size());
        }
    }

    @Override
    public void setCountListener(CommentContract.CommentCountListener listener) {
        countListener = listener;
    }
}
