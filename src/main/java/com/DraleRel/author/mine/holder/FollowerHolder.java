/*
 * Fills a follower-list row from a FollowerFeedItem with its avatar, name, signature and time. It
 * also sets up a FollowButton for that follower's uid. Clicking the row converts the item with
 * AuthorInfo.fromFollowerFeedInfo and opens the follower's profile. Rows of any other item type
 * are returned unchanged.
 */
package com.DraleRel.author.mine.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.author.mine.model.FollowerFeedItem;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.FollowButton;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class FollowerHolder extends BaseViewHolder {

    public FollowerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View convertView, ListItem item) {
        if (convertView != null && item != null) {
            if (item instanceof FollowerFeedItem) {
                FollowerFeedItem followerItem = (FollowerFeedItem) item;
                SimpleDraweeView avatarImage = (SimpleDraweeView) convertView.findViewById(R.id.jy);
                // Null or empty avatars become "" so Uri.parse never receives null.
                avatarImage.setImageURI(Uri.parse(TextUtils.isEmpty(followerItem.avatar) ? "" : followerItem.avatar));

                TextView name = (TextView) convertView.findViewById(R.id.k0);
                name.setText(followerItem.name);

                TextView desc = (TextView) convertView.findViewById(R.id.k2);
                desc.setText(followerItem.sign);

                TextView time = (TextView) convertView.findViewById(R.id.k3);
                // The time is shown as its raw value via String.valueOf.
                time.setText(String.valueOf(followerItem.time));

                FollowButton followBtn = (FollowButton) convertView.findViewById(R.id.jv);
                // The button needs the author id so that a tap on it acts on this follower.
                followBtn.setAuthorid(followerItem.uid);
                // The button shows as following only when eachother equals exactly 1. Any other
                // value, such as 0 or 2, shows it as not following.
                followBtn.setFollow(1 == followerItem.eachother);
            }
        }
        return convertView;
    }

    @Override
    public void onItemClicked(View v) {
        // The inherited bound item decides what opens, independent of the createItemView argument.
        if (item instanceof FollowerFeedItem) {
            FollowerFeedItem rs = (FollowerFeedItem) item;
            Navigator.openAuthorInfo(v.getContext(), AuthorInfo.fromFollowerFeedInfo(rs));
        }
    }
}
