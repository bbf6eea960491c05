/*
 * BaseViewHolder with no extra behaviour: clicks are ignored, and since createItemView returns
 * null, bindItemView returns null even after a successful bind.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.view.View;

import com.DraleRel.supplier.ListItem;

public class SimpleViewHolder extends BaseViewHolder {

    public SimpleViewHolder(View view) {
        super(view);
    }

    @Override
    public View createItemView(View view, ListItem item) {
        return null;
    }

    @Override
    public void onItemClicked(View v) {
    }
}
