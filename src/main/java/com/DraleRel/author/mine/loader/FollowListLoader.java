/*
 * Loads the follow list one page at a time through the main API. page holds the number of the next
 * page to request, advances only after a non-empty page arrives, and is reset to 1 by
 * pull-to-refresh. onDataLoaded copies last_page from a FollowRemoteData response into lastPage,
 * and the success callback checks it to tell the listener that no more data follows.
 */
package com.DraleRel.author.mine.loader;

import com.DraleRel.author.mine.model.FollowRemoteData;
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

public class FollowListLoader extends PagedLoader{
    /**
     * page starts at 1; lastPage stays 0 until onDataLoaded reads a response.
     */
    private int page = 1, lastPage = 0;

    @Override
    protected void onDataLoaded(IRemoteData data) {
        if(data instanceof FollowRemoteData){
            FollowRemoteData followRemoteData = (FollowRemoteData)data;
            FollowRemoteData._RemoteData remoteData = followRemoteData.data;
            if(remoteData != null){
                lastPage = remoteData.last_page;
            }
        }
    }

    @Override
    public boolean loadPage(HttpLoader.HttpLoadPos pos, DataLoadListener<ListItem> callback) {
        MainApi api = MainApiManager.getInstance().getApi();
        if (api == null) {
            // False tells the caller that no request was started.
            return false;
        } else {
            // pull-to-refresh starts again from the first page
            if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
                page = 1;
            }
            Observable<FollowRemoteData> observable = api.getFollowList(page);
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.pos = pos;
            loadRemoteData(observable, requestInfo, new ResponseCallback2<FollowRemoteData>(callback) {
                @Override
                public void onSuccess(FollowRemoteData data, RequestInfo info) {
                    if (callback != null) {
                        List items = data.data.follow_list;
                        // An empty follow_list is reported as error -1 with an empty message, and
                        // page is not advanced, so the next call asks for the same page again.
                        if(items.size() <= 0){
                            callback.onLoadError(-1, "", pos);
                            return;
                        }
                        page++;
                        List<ListItem> result = new ArrayList<>(items);
                        DataCallback dataList = new DataCallback(result);
                        callback.onLoadSuccess(dataList, requestInfo.pos);
                        // If lastPage is 1, for example a list that fits on one page, onLoadEnd
                        // follows the success call; for any other value it is not called here.
                        if(lastPage == 1)callback.onLoadEnd();
                    }
                }
            });
            return true;
        }
    }
}
