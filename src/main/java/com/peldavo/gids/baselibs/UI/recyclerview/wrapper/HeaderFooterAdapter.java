/*
 * Wraps an ItemListAdapter and lays out header views, then the data rows, then footer views as one
 * list. Adapter positions map as headers [0, H), data [H, H+D) and footers [H+D, H+D+F), and every
 * data call is forwarded with the header count subtracted. Each header and footer view is stored
 * under a large key that also serves as its view type, so view creation looks the type up in both
 * arrays before delegating. Data edits change the wrapped adapter first, then send notifications
 * shifted by the header count.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.ItemListAdapter;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter {


    /**
     * Keys start at 100000 and 200000 and grow with each add, so keyAt order matches the order
     * views were added.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    private ItemListAdapter dataAdapter;

    public HeaderFooterAdapter(ItemListAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
    }


    public BaseViewHolder createHolder(ViewGroup parent,int viewType) {

        BaseViewHolder v = null;

        // A data view type equal to one of these keys would be served the header or footer view
        // instead, so the wrapped adapter's types must stay clear of them.
        if(headerViews.get(viewType) != null){
            v = new PlaceholderViewHolder(headerViews.get(viewType));
        } else if(footerViews.get(viewType) != null){
            v = new PlaceholderViewHolder(footerViews.get(viewType));
        } else {
            v = dataAdapter.onCreateViewHolder(parent, viewType);
        }

        return v;
    }

    @Override
    public int getItemViewType(int position) {

        int itemType;

        if(isHeaderPosition(position)){
            // keyAt(position) is valid because position is below the header count. Example: two
            // headers, five data rows, one footer; position 1 gives 100001, position 7 gives
            // footer keyAt(7-2-5=0) = 200000, position 4 asks the data adapter for its row 2.
            itemType = headerViews.keyAt(position);
        } else if(isFooterPosition(position)){
            itemType = footerViews.keyAt(position - getHeaderCount() - getDataCount());
        } else {
            itemType = dataAdapter.getItemViewType(position - getHeaderCount());
        }

        return itemType;
    }

    private int getDataCount() {
        return dataAdapter.getItemCount();
    }

    public void bindDataItem(BaseViewHolder holder, int position) {

        // Header and footer views are already built, so there is nothing to bind.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        dataAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    public void onHolderRecycled(BaseViewHolder holder) {

        // Called on attach: forwards attach to the data adapter for every holder, then makes
        // header and footer rows span all columns in a staggered grid.
        dataAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            SpanHelper.setFullSpan(holder);
        }

    }

    public void onAttachedHolder(BaseViewHolder holder) {
        // Called on recycle: runs the base recycle step, then lets the holder reset itself via
        // onRecycled.
        super.onViewRecycled(holder);
        holder.onRecycled();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getDataCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanHelper.attachSpanLookup(dataAdapter, recyclerView, new SpanHelper.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup defaultLookup, int position) {
                int pos = getItemViewType(position);
                // header and footer views take the full row
                if(headerViews.get(pos) != null){
                    return gridLayoutManager.getSpanCount();
                } else if(footerViews.get(pos) != null){
                    return gridLayoutManager.getSpanCount();
                } else {
                    // Data rows use the lookup that was set before wrapping, given the same
                    // adapter position, or one span if there was none.
                    return defaultLookup != null? defaultLookup.getSpanSize(position) : 1;
                }
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onAttachedHolder((BaseViewHolder)holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDataItem((BaseViewHolder)holder,position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onHolderRecycled((BaseViewHolder)holder);
    }

    private boolean isHeaderPosition(int pos) {
        return pos < getHeaderCount();
    }

    private boolean isFooterPosition(int pos) {
        return pos >= getHeaderCount() + getDataCount();
    }

    // header and footer views are keyed by their view type
    public void addHeaderView(View header) {
        // Keys come from the current size, so a third header gets 100002; nothing here notifies
        // the RecyclerView, so add views before items are shown or refresh afterwards.
        int index = 100000 + headerViews.size();
        headerViews.put(index, header);
    }

    public void addFooterView(View footer) {
        int index = 200000 + footerViews.size();
        footerViews.put(index, footer);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }


    /**
     * Only POSTION_BOTTOM_LOADMORE (footers) and POSTION_UP_LOADMORE (headers) are handled; any
     * other position returns without change. Each view in the chosen array that implements
     * IBunLoadMore gets the state; other views are skipped.
     */
    public void setLoadMoreState(HttpLoader.HttpLoadPos pos, IBunLoadMore.BunLoadState loadState) {
        SparseArrayCompat<View> views = null;
        switch (pos) {
            case POSTION_BOTTOM_LOADMORE:
                views = footerViews;
                break;
            case POSTION_UP_LOADMORE:
                views = headerViews;
                break;
            default:
                views = null;
                break;
        }

        if(views == null) {
            return;
        }

        int count = views.size();
        if(count < 1) {
            return;
        }

        for(int i = 0 ; i < count; i++) {
            int key = views.keyAt(i);
            View item = views.get(key);

            if(item != null && item instanceof IBunLoadMore) {
                ((IBunLoadMore) item).setLoadState(loadState);
            }
        }

    }


    public void setData(DataCallback<ListItem> callback, List<ListItem> list) {
        if(dataAdapter != null) {
            dataAdapter.updateItems(callback,list);
            // The whole list is redrawn, since the number and order of rows may have changed.
            notifyDataSetChanged();
        }
    }

    public void insertDataList(int startIndex, List<ListItem> list) {

        if(dataAdapter != null) {
            // Read before insertItems changes the data count; list must not be null. A negative
            // startIndex counts back from the end, as insertItems places the rows.
            int positionStart =  getHeaderCount() + getDataCount() + startIndex;
            int count = list.size();
            dataAdapter.insertItems(startIndex,list);
            notifyItemRangeInserted(positionStart,count);
        }
    }

    public void setLoadFinished() {
        if(dataAdapter != null) {
            // Clears the data rows via clearItems(true) and redraws everything; headers and
            // footers stay.
            dataAdapter.clearItems(true);
            notifyDataSetChanged();
        }
    }

    public int getRealItemCount() {
        return getDataCount();
    }

    public void moveDataItem(int fromPosition, int toPosition) {
        if(dataAdapter != null) {
            if(dataAdapter.moveItem(fromPosition,toPosition)) {
                // Positions are data indexes and notifications add the header count, so with two
                // headers a move from 0 to 3 reports 2 to 5. Nothing is reported if moveItem
                // returns false.
                int hCount = getHeaderCount();
                notifyItemMoved(fromPosition + hCount, hCount + toPosition);
            }
        }
    }

    public void removeDataItem(int dataItemPosition) {
        if(dataAdapter != null) {
            if(dataAdapter.removeItem(dataItemPosition)) {
                // Only a successful removeItem is reported, shifted past the headers.
                notifyItemRemoved(dataItemPosition + getHeaderCount());
            }
        }
    }

    public void insertDataItem(int dataItemPosition, ListItem data) {
        if(dataAdapter != null) {
            // Reported as a change at the shifted position once setItem returns true.
            if(dataAdapter.setItem(dataItemPosition,data)) {
                notifyItemChanged(dataItemPosition + getHeaderCount());
            }
        }
    }

}
