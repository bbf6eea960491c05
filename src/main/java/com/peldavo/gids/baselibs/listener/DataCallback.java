package com.peldavo.gids.baselibs.listener;

import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of loaded items, with how they go into the list and, for the insert modes, how many
 * of the current items come first.
 */
public class DataCallback<T> {
    public List<T> items;
    public HttpLoader.ItemInsertMode insertMode = HttpLoader.ItemInsertMode.REPLACE_MOEE;
    public int count;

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
