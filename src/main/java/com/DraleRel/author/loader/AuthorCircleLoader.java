/*
 * Loads the circles an author belongs to, one page per call, through the IM API. The page counter
 * lives in the loader, so one instance must be reused across calls to move through the pages. Each
 * success passes the result to the list listener and then to an optional CircleCallback.
 */
package com.DraleRel.author.loader;

import android.text.TextUtils;

import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.ImApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class AuthorCircleLoader extends BaseRemoteRepository {
    private int page = 1;
    private int pageSize = 20;

    public interface CircleCallback {
        void onCirclesLoaded(AuthorCircleData data);
    }

    public void loadCircles(String authorId, HttpLoader.HttpLoadPos type, DataLoadListener<ListItem> listener, CircleCallback circleCallback) {
        // Topic id "0" is also the value the other overload substitutes for an empty topic id.
        loadCircles(authorId,"0",type,listener,circleCallback);
    }

    public void loadCircles(String authorId, String topicId, HttpLoader.HttpLoadPos type, DataLoadListener<ListItem> listener, CircleCallback circleCallback) {

        // A null author id is sent as an empty string, and a null or empty topic id becomes "0".
        if (authorId == null) {
            authorId = "";
        }

        if (TextUtils.isEmpty(topicId)) {
            topicId = "0";
        }

        ImApiManager.ImApi api = ImApiManager.getInstance().getApi();
        // Without an API instance nothing is requested and neither callback fires.
        if (api != null) {
            RequestInfo requestInfo = new RequestInfo(type, HttpLoader.ItemInsertMode.INSERT_MODE);

            requestDataWithFeedback(api.getUserSubTopics(authorId, topicId, page, pageSize), requestInfo, new ResponseCallback2<AuthorCircleData>(listener) {
                @Override
                public void onSuccess(AuthorCircleData data, RequestInfo info) {
                    // Unlike the news loaders, the page advances on every success, whatever number
                    // of circles came back.
                    AuthorCircleLoader.this.page++;
                    if (listener != null) {
                        AuthorCircleLoader.this.dispatchLemonData(data,info,listener);
                    }
                    if (circleCallback != null) {
                        circleCallback.onCirclesLoaded(data);
                    }

                }
            });
        }
    }
}
