package com.DraleRel.home.bean;

import com.DraleRel.supplier.ListItem;

import java.util.List;

/**
 * An item to put into a loaded page at a fixed position (for example the chat row). Inserts sort
 * by position, so applying them in order keeps every position right.
 */
public class InsertBunItem implements Comparable<InsertBunItem> {
    public int position;
    public ListItem item;

    public InsertBunItem(int position, ListItem item) {
        this.position = position;
        this.item = item;
    }

    /**
     * Inserts the item at its position, or at the end when the list is shorter.
     */
    public void InsertTo(List<ListItem> items) {
        if (items == null || item == null) {
            return;
        }
        int index = Math.max(0, Math.min(position, items.size()));
        items.add(index, item);
    }

    @Override
    public int compareTo(InsertBunItem other) {
        return position < other.position ? -1 : (position == other.position ? 0 : 1);
    }
}
