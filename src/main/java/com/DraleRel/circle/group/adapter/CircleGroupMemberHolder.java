/*
 * Binds one circle member to a list row, showing avatar, name, sign and up to five small badge
 * images, and opens that member's profile on click unless the member is the signed-in user. The
 * bound member is kept in a field between createItemView and onItemClicked, so a click acts on the
 * last bound member.
 */
package com.DraleRel.circle.group.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.circle.group.data.CircleGroupMember;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class CircleGroupMemberHolder extends BaseViewHolder {

    private CircleGroupMember member;

    public CircleGroupMemberHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View itemView, ListItem item) {
        // Items of other types leave the row and the stored member unchanged.
        if (item instanceof CircleGroupMember) {
            member = (CircleGroupMember) item;
            ImageLoader.loadResizedImage((SimpleDraweeView) itemView.findViewById(R.id.c0), member.avatar, DisplayUtils.dpToPx(itemView.getContext(), 53.0F), DisplayUtils.dpToPx(itemView.getContext(), 53.0F));
            ((TextView) itemView.findViewById(R.id.pp)).setText(member.name);
            ((TextView) itemView.findViewById(R.id.v7)).setText(member.sign);

            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.wq);
            // Rows are recycled, so badges from the previous member are cleared before new ones
            // are added.
            layout.removeAllViews();
            if (member.symbol != null && member.symbol.length > 0) {
                // Caps the badges at five: with 8 symbols only the first 5 show, with 3 all 3
                // show.
                int maxCount = 5;
                if (member.symbol.length <= maxCount) {
                    maxCount = member.symbol.length;
                }
                for (int i = 0; i < maxCount; i++) {
                    // Each badge is a new 17dp square image view, created on every bind.
                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(itemView.getContext());
                    layout.addView(simpleDraweeView, new LinearLayout.LayoutParams(DisplayUtils.dpToPx(itemView.getContext(), 17.0F), DisplayUtils.dpToPx(itemView.getContext(), 17.0F)));
                    ImageLoader.loadResizedImage(simpleDraweeView, member.symbol[i], DisplayUtils.dpToPx(itemView.getContext(), 17.0F), DisplayUtils.dpToPx(itemView.getContext(), 17.0F));
                }
            }
        }

        return itemView;
    }

    @Override
    public void onItemClicked(View view) {
        // Skips the click when nothing is bound or when the member's uid equals the current user's
        // account id.
        if (null == member || TextUtils.equals(User.getInstance().getYunxinAccount(), member.uid)) {
            return;
        }
        AuthorInfo authorInfo = new AuthorInfo();
        authorInfo.setName(member.name);
        authorInfo.setIcon(member.avatar);
        authorInfo.setSign(member.sign);
        authorInfo.setUid(member.uid);
        Navigator.openAuthorInfo(itemView.getContext(), authorInfo);
    }
}
