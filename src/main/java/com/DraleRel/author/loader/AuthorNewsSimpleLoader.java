/*
 * Loads an author's feeds by page number only, with no page size. It keeps its own counter instead
 * of extending BaseAuthorNewsLoader, so it has no resetPage, and its NewsCallback is a different
 * type from BaseAuthorNewsLoader.NewsCallback. Each success advances the page and hands the data
 * to the listener, then to the callback.
 */
package com.DraleRel.author.loader;

import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class AuthorNewsSimpleLoader extends BaseRemoteRepository {
    /**
     * Starts at 1 and only grows; a new instance is the only way back to page 1.
     */
    private int page = 1;

    public AuthorNewsSimpleLoader() {

    }

    public interface NewsCallback {
        void onNewsLoaded(AuthorNewsData authorNewsData);
    }

    public void loadNews(String authorId, HttpLoader.HttpLoadPos type, DataLoadListener<ListItem> listener, NewsCallback newsCallback) {

        MainApiManager.MainApi api =  MainApiManager.getInstance().getApi();

        // Without an API instance nothing is requested and no callback fires.
        if (api != null) {

            RequestInfo requestInfo = new RequestInfo(type, HttpLoader.ItemInsertMode.INSERT_MODE);
            requestDataWithFeedback(api.getAuthorFeeds(authorId, page), requestInfo, new ResponseCallback2<AuthorNewsData>(listener) {
                @Override
                public void onSuccess(AuthorNewsData data, RequestInfo info) {
                    // Advances on any success, even one with no feeds: after two successful calls,
                    // the next request asks for page 3.
                    AuthorNewsSimpleLoader.this.page++;
                    if (listener != null) {
                        AuthorNewsSimpleLoader.this.dispatchLemonData(data,info,listener);
                    }
                    if (newsCallback != null) {
                        newsCallback.onNewsLoaded(data);
                    }

                }
            });
        }
    }
}
