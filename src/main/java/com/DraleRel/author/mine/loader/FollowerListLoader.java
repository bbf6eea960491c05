/*
 * Loads the follower list one page at a time through the main API's getFollowerList. The next page
 * number sits in page, which moves forward only after a page with items arrives and returns to 1
 * on pull-to-refresh. onDataLoaded stores last_page from a FollowerRemoteData response in
 * lastPage, which the success callback uses to signal the end of the list.
 */
package com.DraleRel.author.mine.loader;

import com.DraleRel.author.mine.model.FollowerRemoteData;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.login.api.MainApiManager.MainApi;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class FollowerListLoader extends PagedLoader{
    /**
     * The first request uses page 1; lastPage is 0 until onDataLoaded sets it.
     */
    private int page = 1, lastPage = 0;

    @Override
    protected void onDataLoaded(IRemoteData data) {
        if(data instanceof FollowerRemoteData){
            FollowerRemoteData followerRemoteData = (FollowerRemoteData)data;
            FollowerRemoteData._RemoteData remoteData = followerRemoteData.data;
            if(remoteData != null){
                lastPage = remoteData.last_page;
            }
        }
    }

    @Override
    public boolean loadPage(HttpLoader.HttpLoadPos pos, DataLoadListener<ListItem> callback) {
        MainApi api = MainApiManager.getInstance().getApi();
        if (api == null) {
            // Returning false means no request is in flight.
            return false;
        } else {
            // pull-to-refresh starts again from the first page
            if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
                page = 1;
            }
            Observable<FollowerRemoteData> observable = api.getFollowerList(page);
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.pos = pos;
            loadRemoteData(observable, requestInfo, new ResponseCallback2<FollowerRemoteData>(callback) {
                @Override
                public void onSuccess(FollowerRemoteData data, RequestInfo info) {
                    if (callback != null) {
                        List items = data.data.follower_list;
                        // A page with no followers goes to onLoadError with code -1 and an empty
                        // message, and page stays the same, so a retry fetches that page again.
                        if(items.size() <= 0){
                            callback.onLoadError(-1, "", pos);
                            return;
                        }
                        page++;
                        List<ListItem> result = new ArrayList<>(items);
                        DataCallback dataList = new DataCallback(result);
                        callback.onLoadSuccess(dataList, requestInfo.pos);
                        // onLoadEnd is called only when lastPage equals 1, for example when the
                        // server reports a single page.
                        if(lastPage == 1)callback.onLoadEnd();
                    }
                }
            });
            return true;
        }
    }
}
