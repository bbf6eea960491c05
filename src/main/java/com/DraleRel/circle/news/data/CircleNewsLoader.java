/*
 * Pages circle news for one channel and feed id from the main API. loadNextPage inserts the
 * current page, and reloadSorted restarts at page 1 with a new sort and replaces the list. Both
 * share pageCounter and sortType, and both advance the counter only after a successful response.
 * Results go to the list listener through dispatchLemonData and to the optional NewsLoadCallback,
 * while errors reach the NewsLoadCallback first and then the base callback. When the API instance
 * is null, neither method sends a request or calls back.
 */
package com.DraleRel.circle.news.data;

import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.concurrent.atomic.AtomicInteger;

public class CircleNewsLoader extends BaseRemoteRepository {

    private String channel;
    private String feedId;
    private String sortType;

    /**
     * Number of the next page to request. It starts at 1 and grows by one per successful response.
     */
    private AtomicInteger pageCounter;
    public CircleNewsLoader(String channel, String feedId) {
        this.channel = channel;
        this.feedId = feedId;
        // Requests use the "hot" sort until reloadSorted changes it.
        this.sortType = "hot";
        resetPageCounter();
    }

    private void resetPageCounter() {

        pageCounter = new AtomicInteger(1);
    }

    public void loadNextPage(final HttpLoader.HttpLoadPos pos, final DataLoadListener<ListItem> callback, final NewsLoadCallback loadCallback) {
        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            RequestInfo info = new RequestInfo(pos, HttpLoader.ItemInsertMode.INSERT_MODE);
            requestDataWithFeedback(mainApi.getTopicFeedsByFeedId(channel, pageCounter.get(), feedId, sortType), info, new ResponseCallback2<CircleNewsData>(callback) {
                @Override
                public void onSuccess(CircleNewsData data, RequestInfo originalRequest) {

                    // Because the counter moves only on success, a failed page is requested again
                    // with the same number on the next call.
                    pageCounter.getAndIncrement();
                    if (callback != null) {
                        dispatchLemonData(data, originalRequest, callback);
                    }
                    if (loadCallback != null) {
                        loadCallback.onSuccess(data);
                    }
                }

                @Override
                public void onError(RequestInfo originalRequest, int errorCode, String errorMsg) {
                    if (loadCallback != null) {
                        loadCallback.onFailure(errorCode, errorMsg);
                    }
                    super.onError(originalRequest, errorCode, errorMsg);
                }
            });
        }
    }

    public boolean reloadSorted(HttpLoader.HttpLoadPos pos, final DataLoadListener<ListItem> callback, String sort, final NewsLoadCallback loadCallback) {
        sortType = sort;
        // Reset before the request, so this call always asks for page 1. After it succeeds the
        // counter is 2, and the next loadNextPage fetches page 2 with the new sort.
        pageCounter.set(1);

        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            RequestInfo info = new RequestInfo(pos, HttpLoader.ItemInsertMode.REPLACE_MOEE);
            // This request sends an empty string where loadNextPage sends feedId. Its REPLACE_MOEE
            // mode swaps the shown items rather than inserting them.
            requestDataWithFeedback(mainApi.getTopicFeedsByFeedId(channel, pageCounter.get(), "", sort), info, new ResponseCallback2<CircleNewsData>(callback) {
                @Override
                public void onSuccess(CircleNewsData data, RequestInfo originalRequest) {

                    pageCounter.getAndIncrement();
                    if (callback != null) {
                        dispatchLemonData(data, originalRequest, callback);
                    }
                    if (loadCallback != null) {
                        loadCallback.onSuccess(data);
                    }
                }

                @Override
                public void onError(RequestInfo originalRequest, int errorCode, String errorMsg) {
                    if (loadCallback != null) {
                        loadCallback.onFailure(errorCode, errorMsg);
                    }
                    super.onError(originalRequest, errorCode, errorMsg);
                }
            });
        }

        // Returns true whether or not a request was sent.
        return true;
    }

    public interface NewsLoadCallback {
        void onSuccess(CircleNewsData data);
        void onFailure(int errorCode, String errorMsg);
    }
}
