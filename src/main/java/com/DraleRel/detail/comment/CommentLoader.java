/*
 * Issues the detail page's network requests through the main API: pages of comments for a feed,
 * posting a comment, and loading one feed's detail. Each method returns false without a request
 * when the API is unavailable, and true once a request has been started. Comment loading keeps a
 * page counter shared by all calls on the same loader. A refresh resets the counter to 1, and each
 * successful response advances it. Comment results go back to the list callback through
 * dispatchLemonData.
 */
package com.DraleRel.detail.comment;

import android.content.Context;

import com.DraleRel.detail.bean.CmtPushRemoteData;
import com.DraleRel.detail.bean.CommentRemoteData;
import com.DraleRel.detail.bean.DetailRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

import io.reactivex.Observable;

public class CommentLoader extends BaseRemoteRepository {

    /**
     * Next page to request, starting at 1. For example, a refresh asks for page 1, success moves
     * the counter to 2, and the next load asks for page 2.
     */
    private int pageIndex = 1;


    public boolean loadComments(final HttpLoader.HttpLoadPos pos, String feedId, final DataLoadListener<ListItem> callback) {

        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();


        if (api == null) {
            return false;
        }

        // Only an up-refresh resets the counter; any other position continues from the current
        // page.
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            pageIndex = 1;
        }


        Observable<CommentRemoteData> observable = api.getCommentsByFeedId(pageIndex, feedId, 10);


        // The request info carries the load position, so the callback can tell a refresh from a
        // further page.
        final RequestInfo requestInfo = new RequestInfo(pos);

        requestDataWithFeedback(observable, requestInfo,
                new ResponseCallback2<CommentRemoteData>(callback) {
                    @Override
                    public void onSuccess(CommentRemoteData res, RequestInfo info) {
                        // The counter advances only on success, so a failed page is requested
                        // again on the next load.
                        pageIndex += 1;
                        dispatchLemonData(res, requestInfo, callback);
                    }
                });

        return true;
    }

    public boolean pushComment(Context ctx, String feedId, String comment, String commentIDReply, ActionCallback<CmtPushRemoteData> actionCallback){
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();

        if (api == null) {
            return false;
        }

        // Unlike loadComments, this request info is built from a context rather than a load
        // position.
        RequestInfo requestInfo = new RequestInfo(ctx);

        Observable<CmtPushRemoteData> observable = api.publishComment(feedId, comment, commentIDReply);

        requestDataWithFeedback(observable, requestInfo, actionCallback);

        return true;
    }

    public boolean loadDetail(String feedId, ActionCallback<DetailRemoteData> callback) {
        MainApiManager.MainApi api = MainApiManager.getInstance().getApi();

        if (api == null) {
            return false;
        }

        Observable<DetailRemoteData> observable = api.getFeedDetail(feedId);

        requestData(observable, callback);

        return true;
    }

}
