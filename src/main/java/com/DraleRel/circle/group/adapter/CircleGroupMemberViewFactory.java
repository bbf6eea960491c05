/*
 * Maps list items to row types and builds the matching views and holders: member items get the
 * member row layout and holder, and any other item gets an empty view and a plain holder.
 */
package com.DraleRel.circle.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.circle.group.data.CircleGroupMember;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class CircleGroupMemberViewFactory extends EmptyViewFactory {

    private static final int TYPE_TEXT = 1;

    @Override
    public int getItemViewType(ListItem data) {

        if (data instanceof CircleGroupMember) {
            return TYPE_TEXT;

        } else {
            // Type 0 is the fallback for all other items.
            return 0;
        }


    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {

        // Stays 0 for unknown types, which selects the empty view below.
        int layoutId = 0;

        switch (viewType) {
            case TYPE_TEXT:
                layoutId = R.layout.ce;
                break;
        }

        // The context parameter is unused; the parent's context inflates the layout.
        return layoutId != 0 ?
                LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false) : createEmptyView(parent, 82);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {

        View itemView = createItemView(parent.getContext(), parent, viewType);

        BaseViewHolder RecyclerViewTypeEnum = null;

        // Must use the same type cases as createItemView so each holder gets the view it expects.
        switch (viewType) {
            case TYPE_TEXT:
                RecyclerViewTypeEnum = new CircleGroupMemberHolder(itemView);
                break;
            default:
                RecyclerViewTypeEnum = new SimpleViewHolder(itemView);
                break;
        }

        return RecyclerViewTypeEnum;
    }
}
