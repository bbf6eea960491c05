/*
 * Supplies the rows for the open-gift list: getItemViewType picks a type for each item, and
 * createViewHolder inflates that type's row through createItemView and wraps it in an
 * OpenGiftViewHolder for binding.
 */
package com.DraleRel.circle.chat.gift.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class OpenGiftAdapter extends EmptyViewFactory {

    @Override
    public int getItemViewType(ListItem item) {
        // Only OpenGiftUser entries get type 1, the one type the switches below build a row and
        // holder for.
        return item instanceof OpenGiftData.OpenGiftUser ? 1 : 0;
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case 1:
                layoutId = R.layout.he;
                break;
        }
        // Inflates against parent without attaching, leaving the list to add the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent.getContext(), parent, viewType);
        BaseViewHolder vh = null;
        switch (viewType) {
            case 1:
                vh = new OpenGiftViewHolder(itemView);
                break;
        }
        return vh;
    }
}
