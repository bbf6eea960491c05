/*
 * Maps each friends-screen list item to a numeric view type, inflates the matching layout and
 * wraps it in the holder that binds that item. getItemViewType turns an item's class into a type
 * from 1 to 8. createViewHolder passes that type to createItemView to get the layout, then picks
 * the holder class from a second switch on the same number. The type numbers in all three methods
 * must therefore stay in step.
 */
package com.DraleRel.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.friends.FriendsCallback;
import com.DraleRel.friends.bean.ContactHeader;
import com.DraleRel.friends.bean.MyFriendBean;
import com.DraleRel.friends.bean.PeopleMayKnown;
import com.DraleRel.friends.bean.PhoneUser;
import com.DraleRel.friends.bean.TopBanner;
import com.DraleRel.friends.bean.ToggleItem;
import com.DraleRel.friends.holder.AddressHolder;
import com.DraleRel.friends.holder.InviteBannerHolder;
import com.DraleRel.friends.holder.MyFriendHolder;
import com.DraleRel.friends.holder.MyTopicHolder;
import com.DraleRel.friends.holder.PeopleMayKnownHolder;
import com.DraleRel.friends.holder.PhoneUserHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class FriendsAdapter extends EmptyViewFactory {

    /**
     * Callback that only the type 2 holder, AddressHolder, receives.
     */
    private FriendsCallback listener;

    public FriendsAdapter(FriendsCallback listener2) {
        this.listener = listener2;
    }

    @Override
    public int getItemViewType(ListItem item) {
        if (item instanceof TopBanner) {
            return 8;
        } else if (item instanceof PeopleMayKnown) {
            return 1;
        } else if (item instanceof ToggleItem) {
            return 2;
        } else if (item instanceof PhoneUser) {
            return 3;
        } else if (item instanceof ContactHeader) {
            return 4;
        } else if (item instanceof MyFriendBean) {
            return 5;
        } else if (item instanceof AuthorCircleData.CircleItem) {
            return 6;
        } else if (item instanceof AuthorCircleData.StaticRecommendTip) {
            return 7;
        }
        return -1;
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        // Zero means no layout was chosen; it stays zero for -1 or for any type outside 1 to 8.
        int layoutId = 0;
        switch (viewType) {
            case 1:
                layoutId = R.layout.fq;
                break;
            case 2:
                layoutId = R.layout.fr;
                break;
            case 3:
                layoutId = R.layout.fp;
                break;
            case 4:
                layoutId = R.layout.fo;
                break;
            case 5:
                layoutId = R.layout.fu;
                break;
            case 6:
                layoutId = R.layout.fv;
                break;
            case 7:
                layoutId = R.layout.fz;
                break;
            case 8:
                layoutId = R.layout.fs;
            default:
                break;
        }

        // Inflates without attaching to the parent, so the RecyclerView can attach the row itself.
        // With no layout chosen, the base factory's empty view is returned instead. The context
        // argument is unused; the parent's context is used in its place.
        return layoutId != 0 ? LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false) : createEmptyView(parent, 1);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type the switch does not list, so an unknown type such as -1 yields a
        // null holder even though createItemView built an empty view for it.
        BaseViewHolder holder = null;
        View itemView = createItemView(parent.getContext(), parent, viewType);
        switch (viewType) {
            case 1:
                holder = new PeopleMayKnownHolder(itemView);
                break;
            case 2:
                holder = new AddressHolder(itemView,listener);
                break;
            case 3:
                holder = new PhoneUserHolder(itemView);
                break;
            case 4:
                // Types 4 and 7 have no binding of their own and use the plain base holder.
                holder = new SimpleViewHolder(itemView);
                break;
            case 5:
                holder = new MyFriendHolder(itemView);
                break;
            case 6:
                holder = new MyTopicHolder(itemView);
                break;
            case 7:
                holder = new SimpleViewHolder(itemView);
                break;
            case 8:
                holder = new InviteBannerHolder(itemView);
                break;
        }
        return holder;
    }
}
