/*
 * Holds an already built header or footer view: item creation returns the given view unchanged and
 * clicks are ignored.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.view.View;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;

public class PlaceholderViewHolder extends BaseViewHolder {

    public PlaceholderViewHolder(View view) {
        super(view);
    }

    @Override
    public View createItemView(View v, ListItem data) {
        return v;
    }

    @Override
    public void onItemClicked(View v) {

    }
}
