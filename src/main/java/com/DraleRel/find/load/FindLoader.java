/*
 * Loads the explore feed page by page and reports each result both to the shared list listener and
 * to an optional callback.
 */
package com.DraleRel.find.load;

import com.DraleRel.find.bean.FindRemoteData;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

import io.reactivex.Observable;

public class FindLoader extends BaseRemoteRepository
{
    /**
     * Next page to request, starting at 1; it advances only after a successful response.
     */
    private int pageIndex = 1;

    public interface Callback
    {
        public void onLoaded(FindRemoteData response);
    }

    /**
     * Returns false without making a request when no API is available; otherwise returns true as
     * soon as the request starts, before any result.
     */
    public boolean loadExplore(HttpLoader.HttpLoadPos fromPos, final DataLoadListener<ListItem> listener, final Callback callback)
    {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        if (api == null)
        {
            return false;
        }
        // A pull-down refresh restarts at page 1, and other positions continue from the current
        // index. Example: a refresh asks for page 1 and moves to 2, then the next load-more asks
        // for page 2 and moves to 3.
        if(fromPos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH){
            pageIndex = 1;
        }
        Observable<FindRemoteData> observable = api.getClassTopics(pageIndex);
        final RequestInfo info = new RequestInfo(fromPos);
        info.setRefreshLabels("explore_refresh", "explore_loadmore");
        requestDataWithFeedback(observable, info, new ResponseCallback2<FindRemoteData>(listener)
        {
            @Override
            public void onSuccess(FindRemoteData response, RequestInfo requestInfo)
            {
                super.onSuccess(response, info);
                pageIndex++;
                dispatchLemonData(response, info, listener);

                if(callback != null){
                    callback.onLoaded(response);
                }
            }
        });
        return true;
    }
}
