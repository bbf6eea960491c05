/*
 * Sends comment requests for an activity through the MainApi from MainApiManager, and pages
 * through an activity's comments. Each method does nothing when no MainApi is available, so no
 * callback fires then. loadComments reads pageIndex when it builds the request and advances it
 * only on success, so a failed request retries the same page. The counter is never reset in this
 * class, so one instance keeps walking forward through pages for whatever source it is asked
 * about.
 */
package com.DraleRel.circle.activities.comment.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.login.api.MainApiManager.MainApi;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.concurrent.atomic.AtomicInteger;

public class CircleActivityCommentRepository extends BaseRemoteRepository {
    // Next page to request; pages start at 1.
    private AtomicInteger pageIndex = new AtomicInteger(1);

    public interface CircleActivityCommentCallback {
        void onLikeLoaded(CircleActivityLikeData data);

        void onCommentLoaded(CircleActivityCommentData data);
    }

    /**
     * Sends the request built by mainApi.commentOnActivity and passes the parsed
     * CircleActivityLikeData to callback.onLikeLoaded on success; callback may be null.
     */
    public void likeActivity(int sourceId, String sourceType, String sourceName, final CircleActivityCommentCallback callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            requestData(mainApi.commentOnActivity(sourceId, sourceType, sourceName), new ResponseCallback<CircleActivityLikeData>() {
                @Override
                public void onSuccess(CircleActivityLikeData data, RequestInfo requestInfo) {
                    if (callback != null) {
                        callback.onLikeLoaded(data);
                    }
                }
            });
        }
    }

    /**
     * Sends the request built by mainApi.likeActivityComment with all four arguments; the response
     * is not passed back to the caller.
     */
    public void postComment(int activityId, String activityType, int id, int commentId) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            requestData(mainApi.likeActivityComment(activityId, activityType, id, commentId), new ResponseCallback<LemonRemoteData>() {
                @Override
                public void onSuccess(LemonRemoteData remoteData, RequestInfo requestInfo) {

                }
            });
        }
    }

    public void loadComments(int sourceId, String sourceType, HttpLoader.HttpLoadPos loadPos, final DataLoadListener<ListItem> listener, final CircleActivityCommentCallback callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            RequestInfo requestInfo = new RequestInfo(loadPos, HttpLoader.ItemInsertMode.INSERT_MODE);
            // Asks for page pageIndex with a page size of 10. For example, the first call asks for
            // page 1 and, once it succeeds, the next call asks for page 2. Two calls made before
            // either returns both ask for the same page.
            requestDataWithFeedback(mainApi.getActivityComments(sourceId, sourceType, pageIndex.get(), 10), requestInfo, new ResponseCallback2<CircleActivityCommentData>(listener) {
                @Override
                public void onSuccess(CircleActivityCommentData data, RequestInfo requestInfo) {
                    // The counter is advanced before the listener and callback run, so it already
                    // points at the next page if either of them starts another load.
                    CircleActivityCommentRepository.this.pageIndex.getAndIncrement();
                    if (listener != null) {
                        CircleActivityCommentRepository.this.dispatchLemonData(data, requestInfo, listener);
                    }
                    if (callback != null) {
                        callback.onCommentLoaded(data);
                    }
                }
            });
        }
    }

}
