/*
 * Loads an author's feeds page by page, 24 per request, using the page counter inherited from
 * BaseAuthorNewsLoader. A success goes to the list listener and then to the optional NewsCallback,
 * and resetPage on the base class starts again from page 1.
 */
package com.DraleRel.author.loader;

import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class AuthorNewsLoader extends BaseAuthorNewsLoader {
    private int pageSize = 24;

    @Override
    public void loadNews(String authorId, HttpLoader.HttpLoadPos type, DataLoadListener<ListItem> listener, NewsCallback newsCallback) {
        MainApiManager.MainApi api =  MainApiManager.getInstance().getApi();
        // Without an API instance nothing is requested and no callback fires.
        if (api != null) {
            RequestInfo requestInfo = new RequestInfo(type, HttpLoader.ItemInsertMode.INSERT_MODE);
            requestDataWithFeedback(api.getAuthorFeedsV2(authorId,page,pageSize), requestInfo, new ResponseCallback2<AuthorNewsData>(listener) {

                @Override
                public void onSuccess(AuthorNewsData data, RequestInfo info) {
                    // The page only advances when feeds came back, so an empty or invalid response
                    // makes the next call ask for the same page. Example: if page 3 returns 0
                    // feeds, page stays 3.
                    if (data != null && data.getFeedCount() > 0) {
                        AuthorNewsLoader.this.page++;
                    }
                    if (listener != null) {
                        AuthorNewsLoader.this.dispatchLemonData(data, info, listener);
                    }
                    if (newsCallback != null) {
                        newsCallback.onNewsLoaded(data);
                    }
                }
            });
        }
    }
}
