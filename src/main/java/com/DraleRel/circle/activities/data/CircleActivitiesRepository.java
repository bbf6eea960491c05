/*
 * Pages through the activity list for a topId through MainApi, 10 items per request. pageIndex
 * starts at 1 and moves forward by one only after a successful response, so a failure repeats the
 * same page on the next call; it is never reset in this class. Results go both to the list
 * listener and to the contract's ActivitiesDataListener.
 */
package com.DraleRel.circle.activities.data;

import com.DraleRel.circle.activities.ICircleActivitiesContract;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.login.api.MainApiManager.MainApi;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.concurrent.atomic.AtomicInteger;

public class CircleActivitiesRepository extends BaseRemoteRepository {
    // Next page to request; pages start at 1.
    private AtomicInteger pageIndex = new AtomicInteger(1);

    public void loadActivities(String topId, HttpLoader.HttpLoadPos loadPos, final DataLoadListener<ListItem> listener, final ICircleActivitiesContract.ActivitiesDataListener callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            RequestInfo requestInfo = new RequestInfo(loadPos, HttpLoader.ItemInsertMode.INSERT_MODE);
            // The page number is read when the request is built, not when it completes, so two
            // calls made before either returns ask for the same page.
            requestDataWithFeedback(mainApi.getActivityList(topId, pageIndex.get(), 10), requestInfo, new ResponseCallback2<CircleActivitiesData>(listener) {
                @Override
                public void onSuccess(CircleActivitiesData data, RequestInfo requestInfo) {
                    CircleActivitiesRepository.this.pageIndex.getAndIncrement();
                    if (listener != null) {
                        CircleActivitiesRepository.this.dispatchLemonData(data, requestInfo, listener);
                    }
                    if (callback != null) {
                        callback.onActivitiesLoaded(data);
                    }
                }
            });
        }
    }
}
