/*
 * Shows a caller-supplied list of MenuItem rows, inflating one layout per row into an
 * ItemViewHolder that fills the icon and label. The holder's container view gets a click listener,
 * and each click is forwarded to the registered OnItemClickListener.
 */
package com.DraleRel.author.mine;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralerel.wegoo.music.R;

import java.util.List;

/**
 * Single view type adapter over MenuItem rows. Row clicks are reported with the adapter position.
 */
public class ItemListAdapter extends RecyclerView.Adapter {
    /**
     * A constant variable, so it can serve as a switch case label below.
     */
    private final int itemViewType = 0;

    private List<MenuItem> items;
    private OnItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Stays null for any other viewType, but getItemViewType always returns itemViewType, so
        // the case always matches.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case itemViewType:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gw, parent, false);
                holder = new ItemViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case itemViewType:
                final ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.bind(items.get(position));
                View container = viewHolder.getContainer();
                // A new listener is attached on every bind and captures the position of that bind;
                // rows with no container view get no click handling.
                if (container != null) container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so a listener set after
                        // binding still receives clicks.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    public void setItems(List<MenuItem> items) {
        // Keeps the caller's list reference; the full refresh redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
