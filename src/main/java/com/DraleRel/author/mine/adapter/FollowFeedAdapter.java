/*
 * Picks a view type for each list item from its runtime class, then builds a matching view and
 * holder for it. getItemViewType produces the type code, createView turns that code into a view,
 * and createViewHolder calls createView and wraps the view in the holder for the same code. All
 * three methods must agree that 1 means FollowFeedItem, shown with R.layout.dt and FollowHolder,
 * and 2 means FollowerFeedItem, shown with R.layout.du and FollowerHolder.
 */
package com.DraleRel.author.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.author.mine.holder.FollowHolder;
import com.DraleRel.author.mine.holder.FollowerHolder;
import com.DraleRel.author.mine.model.FollowFeedItem;
import com.DraleRel.author.mine.model.FollowerFeedItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class FollowFeedAdapter extends EmptyViewFactory {
    @Override
    public int getItemViewType(ListItem listItem) {
        // Null items and items of any other class keep type 0.
        int type = 0;
        if (listItem != null) {
            if (listItem instanceof FollowFeedItem) {
                type = 1;
            }else if (listItem instanceof FollowerFeedItem) {
                type = 2;
            }
        }
        return type;
    }

    public View createView(Context context, ViewGroup parent, int type) {
        View v;
        // Type 0 gets a plain View built from the given context instead of an inflated layout.
        if (type == 0) {
            v = new View(context);
        } else {
            int layoutId;
            switch (type) {
                case 1:
                    layoutId = R.layout.dt;
                    break;
                case 2:
                    layoutId = R.layout.du;
                    break;
                default:
                    layoutId = 0;
                    break;
            }
            v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        return v;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int type) {
        BaseViewHolder holder = null;
        View v = createView(parent.getContext(), parent, type);
        // For type 0 no holder is created, and null is returned.
        if (type != 0) {
            if (type == 2) {
                holder = new FollowerHolder(v);
            }else if (type == 1) {
                holder = new FollowHolder(v);
            }
        }
        return holder;
    }
}
