/*
 * Shows a list of language items in a RecyclerView using a single row type. Each row is inflated
 * from one layout and filled by LanguageViewHolder. A click on the row's container is passed to an
 * optional listener, along with the position and item. Calling setItems replaces the whole list
 * and redraws every row.
 */
package com.DraleRel.author.mine.language;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralerel.wegoo.music.R;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LanguageItem> items;
    /**
     * This is the only view type, because getItemViewType returns it for every position, so
     * onCreateViewHolder always takes the inflating branch.
     */
    private final int viewType = 0;

    private OnItemClickListener listener;

    /**
     * Keeps the caller's list reference and refreshes every row. Passing null leaves the adapter
     * showing zero rows through getItemCount.
     */
    public void setItems(List<LanguageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
        View view;
        switch (vt) {
            case viewType:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa, parent, false);
                return new LanguageViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case viewType:
                LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
                // Assumes items is non-null whenever rows exist, which holds because getItemCount
                // returns 0 for a null list.
                final LanguageItem item = items.get(position);
                viewHolder.bind(item);
                View container = viewHolder.getContainer();
                if (container != null) {
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener field is read at click time, not at bind time, so a
                            // listener set after rows were bound is still called.
                            if (listener != null) {
                                listener.onItemClick(v, position, item);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Before setItems is first called, items is null and the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, LanguageItem item);
    }
}
