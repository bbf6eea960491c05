/*
 * Pages through the feeds the given user has liked, 24 per request, using the shared counter and
 * resetPage from BaseAuthorNewsLoader. Results reach the list listener first and the optional
 * NewsCallback second.
 */
package com.DraleRel.author.loader;

import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class AuthorNewsPagedLoader extends BaseAuthorNewsLoader{

    private int pageSize = 24;

    public AuthorNewsPagedLoader() {

    }

    @Override
    public void loadNews(String authorId, HttpLoader.HttpLoadPos type, DataLoadListener<ListItem> listener, NewsCallback newsCallback) {
        MainApiManager.MainApi api =  MainApiManager.getInstance().getApi();
        // Without an API instance nothing is requested and neither callback fires.
        if (api != null) {
            RequestInfo requestInfo = new RequestInfo(type, HttpLoader.ItemInsertMode.INSERT_MODE);
            requestDataWithFeedback(api.getLikedFeeds(authorId,page, pageSize),requestInfo, new ResponseCallback2<AuthorNewsData>(listener) {
                @Override
                public void onSuccess(AuthorNewsData data, RequestInfo info) {
                    // getFeedCount returns 0 for an invalid response, so such a response also
                    // leaves page unchanged and the same page is asked for next time.
                    if (data != null && data.getFeedCount() > 0) {
                        AuthorNewsPagedLoader.this.page++;
                    }
                    // The listener gets the data before newsCallback, in the same order as
                    // AuthorNewsLoader.
                    if (listener != null) {
                        AuthorNewsPagedLoader.this.dispatchLemonData(data,info,listener);
                    }
                    if (newsCallback != null) {
                        newsCallback.onNewsLoaded(data);
                    }
                }
            });
        }
    }
}
