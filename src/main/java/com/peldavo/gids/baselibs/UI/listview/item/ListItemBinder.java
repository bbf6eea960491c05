/*
 * Base class for list row binders. bindItem keeps the row view and item, tags the view with its
 * position under a resource id, registers itself as the click listener and lets the subclass fill
 * the view. A null view or item returns null and leaves all state unchanged.
 */
package com.peldavo.gids.baselibs.UI.listview.item;

import android.view.View;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.R;

public abstract class ListItemBinder implements View.OnClickListener {

    protected View itemView;
    protected ListItem item;

    public abstract int getLayoutId();
    public abstract View fillView(View view, ListItem object);

    public View bindItem(View view, ListItem item, int position){
        if (view == null || item == null)
            return null;

        itemView = view;
        this.item = item;
        itemView.setTag(R.id.video_list_item_postion, position);
        itemView.setOnClickListener(this);

        return fillView(view, item);
    }
}
