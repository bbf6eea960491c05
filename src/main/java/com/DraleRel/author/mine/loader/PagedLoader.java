/*
 * Declares one abstract entry point, loadPage, for loaders that fetch list items for a load
 * position and report them through a DataLoadListener.
 */
package com.DraleRel.author.mine.loader;

import com.DraleRel.remote.RemoteDataLoader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public abstract class PagedLoader extends RemoteDataLoader {
    public abstract boolean loadPage(HttpLoader.HttpLoadPos loadPos, DataLoadListener<ListItem> listener);
}
