/*
 * Fetches circle detail through CircleDetailApi and hands the result to its listener, acting as
 * the request's own callback.
 */
package com.DraleRel.circle;

import com.DraleRel.circle.data.CircleDetailApi;
import com.DraleRel.circle.data.CircleDetailData;
import com.peldavo.gids.baselibs.listener.RequestInfo;

public class CircleDetailModel implements ICircleDetailContract.DetailDataSource {


    private ICircleDetailContract.DetailLoadListener listener;
    private CircleDetailApi repository;

    public CircleDetailModel() {
        repository = new CircleDetailApi();
    }

    @Override
    public void setListener(ICircleDetailContract.DetailLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadDetail(String topicId) {
        // Passes itself as the callback, so results arrive in onSuccess or onError below.
        repository.loadDetail(topicId, this);
    }

    @Override
    public void onStart(RequestInfo requestInfo) {

    }

    @Override
    public void onSuccess(CircleDetailData circleDetailData, RequestInfo requestInfo) {
        if (listener != null) {
            // Only the inner data is forwarded. An error forwards null, which the presenter
            // ignores.
            listener.onDetailLoaded(circleDetailData.data);
        }
    }

    @Override
    public void onError(RequestInfo requestInfo, int code, String message) {
        if (listener != null) {
            listener.onDetailLoaded(null);
        }
    }

    @Override
    public void onLastPage(RequestInfo requestInfo) {

    }

    @Override
    public void onComplete() {

    }
}
