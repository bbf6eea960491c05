package com.DraleRel.find.load;

import com.DraleRel.find.bean.FindRemoteData;
import com.DraleRel.remote.api.MainApiManager;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

import io.reactivex.h;

/**
 * Loads the explore feed page by page. pageIndex is the next page to request and starts at 1.
 */
public class FindLoader extends BaseRemoteRepository
{
    private int pageIndex = 1;

    public interface Callback
    {
        public void onLoaded(FindRemoteData response);
    }

    /**
     * Returns false without sending a request when no API is available.
     */
    public boolean loadExplore(HttpLoader.HttpLoadPos fromPos, final DataCallback<ListItem> listener, final Callback callback)
    {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        if (api == null)
        {
            return false;
        }
        // Only an up-refresh resets paging. Every other position requests the current pageIndex.
        if(fromPos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH){
            pageIndex = 1;
        }
        h<FindRemoteData> observable = api.getClassTopics(pageIndex);
        final RequestInfo info = new RequestInfo(fromPos);
        info.setStatNames("explore_refresh", "explore_loadmore");
        requestDataWithFeedback(observable, info, new ResponseCallback2<FindRemoteData>(listener)
        {
            @Override
            public void onResponse(FindRemoteData response, RequestInfo requestInfo)
            {
                super.onResponse(response, info);
                // Advances after each response. For example, a refresh asks for page 1, then the
                // next load-more asks for page 2.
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
