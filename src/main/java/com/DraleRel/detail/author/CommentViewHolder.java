/*
 * Binds one CommentItem into a comment row: the avatar, the author name, the like counter and the
 * comment text. Each view is looked up by id and skipped when absent. Clicks on the avatar and the
 * name both come back to this holder. onClick opens the author's info page unless the comment's
 * uid equals the logged-in user's id, ignoring case. The like view receives the item's count,
 * liked flag and comment id, and its listener writes changes back into the same CommentItem, so a
 * later rebind of that item shows the updated count.
 */
package com.DraleRel.detail.author;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.detail.bean.CommentItem;
import com.DraleRel.detail.view.CommentLikeTextView;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.LemonLikeTextView;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class CommentViewHolder extends BaseViewHolder{

    public CommentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            // Both the avatar id and the name id lead to the same author page.
            switch (id) {
                case R.id.c2:
                case R.id.pq: //intend to author information
                    // item is the one last bound; CommentAdapter creates this holder only for
                    // comment items, so the cast holds.
                    CommentItem commentItem = (CommentItem) item;
                    String author_id = commentItem.uid;
                    String current_id = User.getInstance().getId();

                    // Opens the author page when either id is empty or the ids differ. For
                    // example, uid "42" with current id "42" does nothing, while uid "42" with an
                    // empty current id still opens the page.
                    if (TextUtils.isEmpty(author_id) || TextUtils.isEmpty(current_id) || !author_id.equalsIgnoreCase(
                            current_id)){
                        AuthorInfo info = AuthorInfo.From(commentItem.uid, commentItem.name, commentItem.avatar);
                        Navigator.openAuthorInfo(v.getContext(), info);
                        break;
                    }

                    break;
                default:
                    // Every other view id is left to the base holder's click handling.
                    super.onClick(v);
                    break;
            }
        }
    }

    @Override
    public View createItemView(View itemView, ListItem item) {
        // Rows with a missing view or a non-comment item are returned untouched.
        if (itemView == null || item == null || !(item instanceof CommentItem)) {
            return itemView;
        }

        final CommentItem comment = (CommentItem) item;

        //set author portrait
        SimpleDraweeView portrait = (SimpleDraweeView) itemView.findViewById(R.id.c2);
        if (portrait != null) {
            ImageLoader.loadImage(portrait, comment.avatar);
            // Registering this holder routes the click to onClick above, keyed by this view's id.
            portrait.setOnClickListener(this);
        }

        //set author name
        TextView authorName = (TextView) itemView.findViewById(R.id.pq);
        if (authorName != null) {
            authorName.setText(comment.name);
            authorName.setOnClickListener(this);
        }

        CommentLikeTextView commentLikeTextView = (CommentLikeTextView) itemView.findViewById(R.id.a2e);

        if (commentLikeTextView != null) {
            // is_like is treated as liked only when it equals 1; any other value shows the comment
            // as not liked.
            commentLikeTextView.bind(comment.like_num, comment.is_like == 1, comment.comment_id, new LemonLikeTextView.OnCountChangeListener() {
                @Override
                public void onCountChanged(int count, boolean isSel) {
                    // Writing the count and flag back into the model keeps them when the row is
                    // recycled and bound again.
                    comment.like_num = count;
                    comment.is_like = isSel ? 1 : 0;
                }
            });
        }

        //set comment content
        TextView comment_txt = (TextView) itemView.findViewById(R.id.yf);
        if (comment_txt != null) {
            comment_txt.setText(comment.comment_text);
        }

        return itemView;
    }

    @Override
    public void onItemClicked(View v) {

    }

}
