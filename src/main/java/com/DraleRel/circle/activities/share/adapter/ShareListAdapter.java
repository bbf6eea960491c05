/*
 * Builds the share list's rows. ShareContactItem entries get view type 1, which inflates the
 * R.layout.hu row and a ShareContactViewHolder wired to the listener passed in. Any other item
 * gets type 0, for which neither method picks a layout or a holder.
 */
package com.DraleRel.circle.activities.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class ShareListAdapter extends EmptyViewFactory {
    private ShareContactViewHolder.SelectionListener selectionListener;

    public ShareListAdapter(ShareContactViewHolder.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getItemViewType(ListItem listItem) {
        return listItem instanceof ShareContactItem ? 1 : 0;
    }

    public View inflateItemView(Context context, ViewGroup parent, int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case 1:
                layoutId = R.layout.hu;
                break;
        }
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemView(parent.getContext(), parent, viewType);
        BaseViewHolder holder = null;
        switch (viewType) {
            case 1:
                // Every row gets the same listener, so selection changes from all rows reach the
                // one presenter.
                holder = new ShareContactViewHolder(view, selectionListener);
                break;
        }
        return holder;
    }
}
