/*
 * Binds one comment row (avatar, name, text and like count) and handles taps on the avatar and the
 * like icon. createItemView stores the item, the like views and the bound position in fields that
 * the click handlers read later, so a click acts on whatever was bound last. A like tap needs a
 * login. It then reports the position to the LikeListener, and adjusts the count and flips has_zan
 * locally without waiting for a server reply.
 */
package com.DraleRel.circle.activities.comment.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.circle.activities.comment.data.CircleActivityCommentItem;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class CommentViewHolder extends BaseViewHolder implements View.OnClickListener {

    private ImageView likeIcon;
    private TextView likeCountView;
    private CircleActivityCommentItem comment;
    private LikeListener likeListener;
    /**
     * Set on each bind and passed to LikeListener.onLike as the row's position.
     */
    private int position2;


    public CommentViewHolder(View itemView) {
        super(itemView);
    }

    public void setLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public View createItemView(View container, ListItem item) {
        // The row position that bindItem tagged on the item view.
        position2 = getBoundPosition();
        if (item instanceof CircleActivityCommentItem) {
            comment = (CircleActivityCommentItem) item;
            SimpleDraweeView authorIcon = container.findViewById(R.id.c0);
            // Listeners are set on every bind, and the holder handles both the avatar and the like
            // icon itself in onClick.
            authorIcon.setOnClickListener(this);
            ImageLoader.loadImageWithSize(authorIcon, comment.user.avatar,
                    DisplayUtils.dpToPx(itemView.getContext(), 40.0F), DisplayUtils.dpToPx(itemView.getContext(), 40.0F));

            TextView authorName = container.findViewById(R.id.pp);
            authorName.setText(comment.user.name);
            TextView contentView = container.findViewById(R.id.h6);
            contentView.setText(comment.comment);
            likeCountView = container.findViewById(R.id.nv);
            likeIcon = container.findViewById(R.id.nw);
            likeIcon.setOnClickListener(this);
            // For a count of zero or less, the text is cleared.
            if(comment.zan_count > 0){
                likeCountView.setText(String.valueOf(comment.zan_count));
            } else {
                likeCountView.setText("");
            }
            // The colour and icon follow has_zan as received.
            updateLikeState();
        }
        return container;
    }

    @Override
    public void onItemClicked(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c0:
                openUserProfile();
                break;
            case R.id.nw:
                onLikeClicked();
                break;
            default:
                // Any other view falls back to BaseViewHolder's click handling.
                super.onClick(v);
                break;
        }
    }

    private void onLikeClicked() {
        if (comment == null) {
            return;
        }
        // Nothing changes unless requireLogin returns true.
        if (LoginManager.getInstance().requireLogin(itemView.getContext())) {
            if(likeListener != null){
                likeListener.onLike(position2);
            }
            // The count is adjusted before has_zan flips, so it reads the pre-tap state: a liked
            // count of 5 becomes 4, and an unliked 5 becomes 6.
            updateLikeCount();
            comment.has_zan = !comment.has_zan;
            updateLikeState();
        }
    }

    private void updateLikeState() {
        if (comment.has_zan) {
            likeCountView.setTextColor(Color.parseColor("#fff30000"));
            likeIcon.setImageResource(R.drawable.l9);
        } else {
            likeCountView.setTextColor(Color.parseColor("#ff646464"));
            likeIcon.setImageResource(R.drawable.l8);
        }
    }

    private void updateLikeCount() {
        if (comment.has_zan) {
            comment.zan_count--;
        } else {
            comment.zan_count++;
        }
        likeCountView.setText(formatCount(comment.zan_count));
    }

    private String formatCount(int count) {
        String content;
        // Integer division truncates: 999 shows 999, 1500 shows 1K and 2300000 shows 2M, while
        // zero or negative shows nothing.
        if (count <= 0) {
            content = "";
        } else if (count > 0 && count < 1000) {
            content = String.valueOf(count);
        } else if (count >= 1000 && count < 1000000) {
            content = count / 1000 + "K";
        } else if (count >= 1000000) {
            content = count / 1000000 + "M";
        } else {
            content = "";
        }
        return content;
    }

    private void openUserProfile() {
        // Tapping one's own avatar does nothing; any other author's profile opens with their id,
        // name and avatar.
        if (!TextUtils.equals(comment.user.id, User.getInstance().getId())) {
            AuthorInfo authorInfo = new AuthorInfo();
            authorInfo.setUid(comment.user.id);
            authorInfo.setName(comment.user.name);
            authorInfo.setIcon(comment.user.avatar);
            Navigator.openAuthorInfo(itemView.getContext(), authorInfo);
        }
    }

    /**
     * Receives the bound position of a tapped like icon; CommentPresenterImpl forwards it to the
     * model's toggleLike.
     */
    public interface LikeListener{
        void onLike(int position);
    }
}
