package com.DraleRel.circle.activities.comment;

import android.os.Bundle;

import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;

/**
 * Links the fragment to CommentRepository and also serves as the repository's count listener and
 * the view holders' like listener.
 */
public class CommentPresenterImpl implements CommentContract.CommentPresenter {

    private CommentContract.CommentView view;
    private CommentContract.CommentModel model;
    private CircleActivityItem activityItem;
    // The activity's total from the server, plus the comments posted here.
    private int commentCount;

    public CommentPresenterImpl() {
        model = new CommentRepository();
    }

    @Override
    public void attachView(CommentContract.CommentView view) {
        this.view = view;
        // Registering as count listener lets a posted comment update the header count.
        model.setCountListener(this);
    }


    @Override
    public BunRecycleView.LoadListener getDataProvider() {
        return model;
    }


    @Override
    public void sendComment(String comment) {
        model.postComment(comment);
        if (activityItem != null) {
            StatTracker.logStat("games_comment", new StatEntity("native", activityItem.type));
        }
    }

    @Override
    public void loadArguments(Bundle arguments) {
        // attachView must run before this, since the count is pushed to the view here. Without
        // activity_info the model is never initialized and the count is left unset.
        activityItem = (CircleActivityItem) arguments.getSerializable("activity_info");
        if (activityItem != null) {
            model.init(activityItem.info.id, activityItem.type, arguments.getInt("item_position"));
            commentCount = activityItem.info.comment_count;
            view.setCommentCount(commentCount);
        }
    }

    @Override
    public void onLike(int position) {
        model.toggleLike(position);
    }

    @Override
    public void onCommentCountChanged(final int count) {
        // View updates run in a task posted to TaskExecutor rather than inline in the model
        // callback. Scrolling to 0 brings the item delivered with POSTION_UP_REFRESH into view.
        // count covers only the loaded pages, so the header adds the new comment to the total.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                view.getRecyclerView().scrollToPosition(0);
                view.setCommentCount(++commentCount);
            }
        });
    }
}
