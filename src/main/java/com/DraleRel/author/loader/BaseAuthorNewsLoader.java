/*
 * Shared base for the paged author-feed loaders. It holds the page counter that subclasses send
 * with each request and advance, and resetPage sets that counter back to page 1.
 */
package com.DraleRel.author.loader;

import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public abstract class BaseAuthorNewsLoader extends BaseRemoteRepository {

    public interface NewsCallback {
        void onNewsLoaded(AuthorNewsData authorNewsData);
    }

    /**
     * Protected so subclasses can advance it after a successful load.
     */
    protected int page = 1;
    private final int firstPage = 1;

    public BaseAuthorNewsLoader() {

    }

    public void resetPage() {
        page = firstPage;
    }

    public abstract void loadNews(String authorId, HttpLoader.HttpLoadPos type, DataLoadListener<ListItem> listener, NewsCallback newsCallback);

}
