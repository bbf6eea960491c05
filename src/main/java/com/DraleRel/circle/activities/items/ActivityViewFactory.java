/*
 * Maps activity items to three row kinds and builds a holder for each: 0 by default, 1 for "vote"
 * and 2 for "guess". getItemViewType picks the kind from the item's type string, and
 * createViewHolder inflates that kind's layout and wraps it in GameHolder, TopicHolder or
 * RewardHolder.
 */
package com.DraleRel.circle.activities.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class ActivityViewFactory extends EmptyViewFactory {

    @Override
    public int getItemViewType(ListItem data) {
        // Anything that is not a CircleActivityItem, or has another type string, falls back to 0.
        int type=0;
        if (data instanceof CircleActivityItem) {
            CircleActivityItem item = (CircleActivityItem) data;
            switch (item.type) {
                case "vote":
                    type=1;
                    break;
                case "guess":
                    type=2;
                    break;
            }
        }
        return type;
    }

    public View inflateItemView(Context context, ViewGroup parent, int viewType) {
        int layoutId=0;
        switch (viewType){
            case 0:
                layoutId=R.layout.a5;
                break;
            case 1:
                layoutId=R.layout.a8;
                break;
            case 2:
                layoutId=R.layout.a6;
                break;
            default:
                break;
        }
        // Inflates with the parent's context; the context argument is not used.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemView(parent.getContext(), parent, viewType);
        BaseViewHolder holder=null;
        // Kinds other than 0, 1 and 2 get a null holder.
        switch (viewType){
            case 0:
                holder=new GameHolder(itemView);
                break;
            case 1:
                holder=new TopicHolder(itemView);
                break;
            case 2:
                holder=new RewardHolder(itemView);
                break;
            default:
                break;
        }
        return holder;
    }
}
