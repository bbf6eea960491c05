/*
 * Groups the interfaces of an MVP-style comment screen. The view shows a count and exposes its
 * BunRecycleView. The presenter receives user actions, like taps and count changes. The model
 * loads pages, posts comments and toggles likes. CommentModel is itself a
 * BunRecycleView.LoadListener, so the presenter can hand the model straight to the list as its
 * data provider.
 */
package com.DraleRel.circle.activities.comment;

import android.os.Bundle;

import com.DraleRel.circle.activities.comment.adapter.CommentViewHolder;
import com.DraleRel.circle.activities.comment.data.CircleActivityCommentRepository;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class CommentContract {


    public interface CommentView {

        void setCommentCount(int count);

        BunRecycleView getRecyclerView();
    }

    public interface CommentPresenter extends CommentViewHolder.LikeListener, CommentCountListener {
        BunRecycleView.LoadListener getDataProvider();

        void sendComment(String comment);

        void loadArguments(Bundle arguments);

        void attachView(CommentView view);
    }

    public interface CommentModel extends CircleActivityCommentRepository.CircleActivityCommentCallback, BunRecycleView.LoadListener {
        void init(int activityId, String activityType, int itemPosition);

        void postComment(String comment);

        void toggleLike(int position);

        void setCountListener(CommentCountListener listener);
    }

    public interface CommentCountListener{
        void onCommentCountChanged(int count);
    }
}
