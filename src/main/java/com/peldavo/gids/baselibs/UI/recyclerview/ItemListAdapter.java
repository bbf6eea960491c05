/*
 * Adapter over a mutable ListItem list that delegates holder creation, extra binding, view types
 * and removal or clear notifications to a ViewHolderFactory. A full bind goes through
 * BaseViewHolder.bindItemView and then the factory's bindViewHolder. A partial bind with a
 * ListItem payload goes to onItemChanged. updateItems merges a fresh page into the existing list
 * according to the callback's insert mode and count, then rebuilds the list with a single full
 * refresh.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<ListItem> items;
    private ViewHolderFactory holderFactory;

    public ItemListAdapter(ViewHolderFactory holderFactory) {
        this.holderFactory = holderFactory;
        this.items = new ArrayList<ListItem>();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;

        if (holderFactory != null) {
            viewHolder = holderFactory.createViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            return;
        }

        // Out-of-range positions and null items are skipped silently, so the holder keeps showing
        // whatever it was last bound to.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }

        ListItem item = items.get(position);
        if (item == null) {
            return;
        }

        viewHolder.bindItemView(item, position);
        if (holderFactory != null) {
            holderFactory.bindViewHolder(viewHolder, position);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int i, List<Object> payloads) {
        // Only the first payload is examined, and payloads of other types leave the holder
        // untouched.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, i);
        } else {
            Object payload = payloads.get(0);
            if (payload instanceof ListItem) {
                viewHolder.onItemChanged((ListItem) payload);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || holderFactory == null) {
            return super.getItemViewType(position);
        }

        if (position < 0) {
            return super.getItemViewType(position);
        }

        ListItem item = items.get(position);
        return holderFactory.getItemViewType(item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onViewRecycled(BaseViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        viewHolder.onRecycled();
    }

    /**
     * A null or empty list is ignored, so no notification is sent for it either.
     */
    public void addItems(List<ListItem> itemList, boolean notifyChanged) {
        if (itemList == null || itemList.size() < 1) {
            return;
        }

        items.addAll(itemList);

        if (notifyChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a new list from the old items and itemList, then clears without notifying and re-adds
     * everything with one notifyDataSetChanged. An empty itemList leaves the data as it is.
     */
    public void updateItems(DataCallback<ListItem> callback, List<ListItem> itemList) {
        HttpLoader.ItemInsertMode itemInsertMode = callback.insertMode;

        if (itemList == null || itemList.size() < 1) {
            return;
        }

        List<ListItem> newItems = new ArrayList<ListItem>();
        if (itemInsertMode == HttpLoader.ItemInsertMode.REPLACE_MOEE) {
            newItems.addAll(itemList);
        } else if (itemInsertMode == HttpLoader.ItemInsertMode.REPLACE_HOLDER_MODEL) {
            newItems.addAll(itemList);

            // The new page comes first, followed by the first count old items. Count is capped at
            // the current size, and a count of zero or less keeps only the new page.
            int lastTimeItemCount = callback.count;
            if (lastTimeItemCount > 0) {
                if (lastTimeItemCount >= items.size()) {
                    lastTimeItemCount = items.size();
                }

                for (int i = 0; i < lastTimeItemCount; ++i) {
                    newItems.add(items.get(i));
                }
            }
        } else if (itemInsertMode == HttpLoader.ItemInsertMode.INSERT_AND_REPLACE) {

            // The first count old items stay at the front and the new page follows them; old items
            // beyond count are dropped.
            int newItemCount = callback.count;
            for (int i = 0; i < newItemCount; ++i) {
                newItems.add(items.get(i));
            }
            newItems.addAll(itemList);
        } else {
            // The new page is spliced in after the first count old items, so old [a,b,c,d] with
            // count 2 gives [a,b,new...,c,d]. When count is not positive or not below the old
            // size, it becomes 0 and the page goes in front of every old item.
            int existingItemCount = callback.count;

            if (existingItemCount > 0 && items.size() > existingItemCount) {
                for (int i = 0; i < existingItemCount; ++i) {
                    newItems.add(items.get(i));
                }
            } else {
                existingItemCount = 0;
            }

            newItems.addAll(itemList);

            for (int i = existingItemCount; i < items.size(); ++i) {
                newItems.add(items.get(i));
            }
        }

        clearItems(false);
        addItems(newItems, true);
    }

    /**
     * Index 0 appends itemList after the last item and sends a range-insert notification. A
     * negative index counts back from the end, so with 5 items index -2 inserts at 3, before the
     * last two. Positive indexes and negatives reaching past the start are ignored.
     */
    public void insertItems(int index, List<ListItem> itemList) {
        if (index == 0) {
            int start = items.size();
            int change = itemList.size();
            addItems(itemList, false);

            notifyItemRangeInserted(start, change);
        } else {
            if (index > 0 || (items.size() + index < 0)) {
                return;
            }

            int start = items.size() + index;

            items.addAll(start, itemList);
            notifyDataSetChanged();
        }
    }

    public boolean moveItem(int formIndex, int toIndex) {
        if (items == null || items.size() < 1) {
            return false;
        }

        if (formIndex < 0 || formIndex >= items.size()) {
            return false;
        }

        if (toIndex < 0 || toIndex >= items.size()) {
            return false;
        }

        // Both branches remove the item and reinsert it at toIndex, which lands it exactly at
        // toIndex either way. The adapter is not notified here.
        if (formIndex > toIndex) {
            ListItem listItem = items.get(formIndex);
            items.remove(formIndex);
            items.add(toIndex, listItem);
        } else {
            ListItem listItem = items.get(formIndex);
            items.remove(formIndex);
            items.add(toIndex, listItem);
        }

        return true;
    }

    public boolean removeItem(int index) {
        if (items == null || items.size() < 1) {
            return false;
        }

        if (index < 0 || index >= items.size()) {
            return false;
        }

        // The factory is told about the removal, with the old index, before the view is notified.
        ListItem listItem = items.get(index);
        items.remove(index);
        if (holderFactory != null) {
            holderFactory.onItemRemoved(listItem, index);
        }
        notifyItemRemoved(index);

        return true;
    }

    /**
     * With updateUI false no notification is sent; updateItems relies on the following addItems
     * for it.
     */
    public void clearItems(boolean updateUI) {
        if (items == null) {
            return;
        }

        items.clear();
        if (holderFactory != null) {
            holderFactory.onItemsCleared();
        }

        if (updateUI) {
            notifyDataSetChanged();
        }
    }

    public boolean setItem(int index, ListItem listItem) {
        int size = items.size();
        if (index < 0 || index >= size) {
            return false;
        }

        items.set(index, listItem);
        notifyItemChanged(index);
        return true;
    }
}
