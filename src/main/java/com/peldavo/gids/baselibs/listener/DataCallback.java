package com.peldavo.gids.baselibs.listener;

import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of loaded items, with how they go into the list (none given: in front of the current
 * items) and, for the insert modes, how many of the current items come first. A refresh may also
 * tell how many items are new (refreshCount).
 */
public class DataCallback<T> {
    public List<T> items;
    public HttpLoader.ItemInsertMode insertMode;
    public int count;
    public int refreshCount;

    public DataCallback() {
        this(new ArrayList<T>());
    }

    public DataCallback(List<T> items) {
        this.items = items;
    }

    public DataCallback(List<T> items, HttpLoader.ItemInsertMode insertMode) {
        this.items = items;
        this.insertMode = insertMode;
    }

    public DataCallback(int count, HttpLoader.ItemInsertMode insertMode) {
        this.count = count;
        this.insertMode = insertMode;
    }
}
