/*
 * Maps list items to row views for the comment list. A CircleActivityCommentItem gets view type
 * 0x001, the layout af and a CommentViewHolder wired to the like listener passed in, which
 * CommentsActivityFragment supplies as its presenter.
 */
package com.DraleRel.circle.activities.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.circle.activities.comment.data.CircleActivityCommentItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class CommentAdapter extends EmptyViewFactory {

    private CommentViewHolder.LikeListener likeListener;

    public CommentAdapter(CommentViewHolder.LikeListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public int getItemViewType(ListItem item) {
        // Every other item maps to 0x000, for which no layout or holder is chosen below.
        if (item instanceof CircleActivityCommentItem) {
            return 0x001;
        } else {
            return 0;
        }
    }

    public View inflateItemView(Context context, ViewGroup parent, int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case 0x000:
                break;
            case 0x001:
                layoutId = R.layout.af;
                break;
        }
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        View itemView = inflateItemView(parent.getContext(), parent, viewType);
        switch (viewType) {
            case 0x000:
                break;
            case 0x001:
                // Only type 0x001 yields a holder here.
                viewHolder = new CommentViewHolder(itemView);
                CommentViewHolder holder = (CommentViewHolder) viewHolder;
                // Every comment holder shares this one listener, so like taps reach the presenter
                // with their row position.
                holder.setLikeListener(likeListener);
                break;
        }
        return viewHolder;
    }
}
