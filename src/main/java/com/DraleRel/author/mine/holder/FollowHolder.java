/*
 * Fills a follow-list row from a FollowFeedItem with its avatar, name, signature and time.
 * Clicking the row converts the item with AuthorInfo.fromFollowFeedInfo and opens that author's
 * profile through Navigator. Rows of any other item type are returned unchanged.
 */
package com.DraleRel.author.mine.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.author.mine.model.FollowFeedItem;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class FollowHolder extends BaseViewHolder {

    public FollowHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View convertView, ListItem item) {
        if (convertView != null && item != null) {
            if (item instanceof FollowFeedItem) {
                FollowFeedItem followItem = (FollowFeedItem) item;
                SimpleDraweeView avatarImage = (SimpleDraweeView) convertView.findViewById(R.id.jy);
                // A null or empty avatar is replaced with "" so that Uri.parse always gets a
                // non-null string.
                avatarImage.setImageURI(Uri.parse(TextUtils.isEmpty(followItem.avatar) ? "" : followItem.avatar));

                TextView name = (TextView) convertView.findViewById(R.id.k0);
                name.setText(followItem.name);

                TextView desc = (TextView) convertView.findViewById(R.id.k2);
                desc.setText(followItem.sign);

                TextView time = (TextView) convertView.findViewById(R.id.k3);
                // The time value is shown exactly as String.valueOf renders it, without any date
                // formatting.
                time.setText(String.valueOf(followItem.time));
            }
        }
        return convertView;
    }

    @Override
    public void onItemClicked(View v) {
        // Uses the inherited bound item and not the item passed to createItemView, so the click
        // follows the last bind.
        if (item instanceof FollowFeedItem) {
            FollowFeedItem rs = (FollowFeedItem) item;
            Navigator.openAuthorInfo(v.getContext(), AuthorInfo.fromFollowFeedInfo(rs));
        }
    }
}
