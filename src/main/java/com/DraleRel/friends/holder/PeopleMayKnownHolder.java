/*
 * Binds a PeopleMayKnown group into a PeopleMayKnownLayout row.
 */
package com.DraleRel.friends.holder;

import android.view.View;

import com.DraleRel.friends.bean.PeopleMayKnown;
import com.DraleRel.friends.view.PeopleMayKnownLayout;
import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.supplier.ListItem;

public class PeopleMayKnownHolder extends SimpleViewHolder {
    public PeopleMayKnownHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View parent, ListItem item) {
        View itemView = parent;
        // All three checks must pass for binding; otherwise the view comes back unbound. Unlike
        // the other holders, this one never calls the base createItemView.
        if (itemView != null && item instanceof PeopleMayKnown && itemView instanceof PeopleMayKnownLayout) {
            PeopleMayKnown data = (PeopleMayKnown) item;
            PeopleMayKnownLayout layout = (PeopleMayKnownLayout) itemView;
            layout.bindPeople(data);
            itemView = layout;
        }
        return itemView;
    }
}
