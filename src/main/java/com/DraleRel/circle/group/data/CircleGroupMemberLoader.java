/*
 * Loads a topic's subscribed users ten per page from the IM API and dispatches each page to the
 * list's listener. A page counter starting at 1 is kept across calls and advanced only after a
 * successful response, so failed loads retry the same page.
 */
package com.DraleRel.circle.group.data;

import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.ImApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.concurrent.atomic.AtomicInteger;

public class CircleGroupMemberLoader extends BaseRemoteRepository {

    private String topicId;
    /**
     * Nothing here resets it, so starting from page 1 again needs a new loader.
     */
    private AtomicInteger pageIndex;

    public CircleGroupMemberLoader(String topicId) {
        this.topicId = topicId;
        pageIndex =new AtomicInteger(1);
    }


    public void loadPage(HttpLoader.HttpLoadPos pos, DataLoadListener<ListItem> callBack) {
        ImApiManager.ImApi api = ImApiManager.getInstance().getApi();
        if (api != null) {
            requestDataWithFeedback(api.getTopicSubUsers(topicId, pageIndex.get(), 10), new RequestInfo(pos, HttpLoader.ItemInsertMode.INSERT_MODE), new ResponseCallback2<CircleGroupData>(callBack) {
                @Override
                public void onSuccess(CircleGroupData data, RequestInfo requestInfo) {
                    super.onSuccess(data, requestInfo);
                    // Incremented before dispatch, so a load started during dispatch asks for the
                    // next page: after page 1 succeeds, the next request uses 2.
                    CircleGroupMemberLoader.this.pageIndex.getAndIncrement();
                    if (callBack != null) {
                        CircleGroupMemberLoader.this.dispatchLemonData(data,requestInfo,callBack);
                    }
                }

                @Override
                public void onError(RequestInfo requestInfo, int errCode, String errMsg) {
                    super.onError(requestInfo, errCode, errMsg);
                }
            });
        }
    }
}
