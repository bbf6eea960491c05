package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.remote.RemoteRequester;
import com.DraleRel.view.LemonLikeTextView;
import com.peldavo.gids.baselibs.listener.ActionCallback;

/**
 * Like control of a comment row: a tap likes the comment, or takes the like back.
 */
public class CommentLikeTextView extends LemonLikeTextView {

    public CommentLikeTextView(Context context) {
        super(context);
    }

    public CommentLikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentLikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * isLike is the state before the tap; a liked comment sends the cancel flag.
     */
    @Override
    public void bindRequest(String itemId, boolean isLike, ActionCallback callback) {
        new RemoteRequester().requestLemon(itemId, isLike, callback);
    }

    /**
     * The row's listener keeps the new count; nothing else shows comment likes.
     */
    @Override
    public void bindData(int likeNum, boolean isLike, String commentId) {
    }

    /**
     * Comment likes are not reported.
     */
    @Override
    public String getReportEvent() {
        return "";
    }

    @Override
    public String getReportLable() {
        return "";
    }
}
