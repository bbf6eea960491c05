/*
 * Supplies the list adapter with view holders: creates them by view type, binds them by position,
 * and maps each ListItem to a type, with optional no-op hooks for removal and clearing.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.view.ViewGroup;

import com.DraleRel.supplier.ListItem;

/**
 * 创建ViewHolder的工厂类
 */
public interface ViewHolderFactory {


    BaseViewHolder createViewHolder(ViewGroup parent, int type);

    void bindViewHolder(BaseViewHolder holder, int position);

    void bindItem(ListItem item, int position);

    void reset();

    int getItemViewType(ListItem item);

    default void onItemRemoved(ListItem item, int position) {
    }

    default void onItemsCleared() {
    }
}
