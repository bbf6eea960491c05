/*
 * Searches topics by keyword and dispatches the results to a list listener. A separate
 * TopicSearchCallback sees each raw result or error before the list is updated. A null keyword is
 * sent as an empty string, and the request uses the REPLACE_MOEE insert mode.
 */
package com.DraleRel.publish.remote;

import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class TopicSearcher extends BaseRemoteRepository
{
    public void searchTopics(String keyword, HttpLoader.HttpLoadPos loadPos, final DataLoadListener<ListItem> callback, final TopicSearchCallback searchCallback)
    {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();
        // With no API instance there is no request and neither callback is called.
        if (api == null)
        {
            return;
        }
        if (keyword == null)
        {
            keyword = "";
        }
        ResponseCallback2<TopicRemoteData> topicDataCallback = new ResponseCallback2<TopicRemoteData>(callback)
        {

            @Override
            public void onSuccess(TopicRemoteData data, RequestInfo info)
            {
                // searchCallback sees the response before addSearchResultEmptyData changes it and
                // before it is dispatched to the listener.
                if (searchCallback != null)
                {
                    searchCallback.onResult(data, info);
                }
                if (data.dataIsValid())
                {
                    data.addSearchResultEmptyData();
                }
                dispatchLemonData(data, info, callback);
            }

            @Override
            public void onError(RequestInfo requestInfo, int errorCode, String message)
            {
                // The superclass handles the listener side of the error first, then the search
                // callback is told separately.
                super.onError(requestInfo, errorCode, message);
                if (searchCallback != null)
                {
                    searchCallback.onError(requestInfo, errorCode, message);
                }
            }
        };
        requestDataWithFeedback(api.searchTopicIds(keyword), new RequestInfo(loadPos, HttpLoader.ItemInsertMode.REPLACE_MOEE), topicDataCallback);
    }

    /**
     * Receives the raw response or error for each search. It is optional and may be null.
     */
    public interface TopicSearchCallback
    {
        void onResult(TopicRemoteData data, RequestInfo info);

        void onError(RequestInfo requestInfo, int errorCode, String message);
    }
}
