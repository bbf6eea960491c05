/*
 * Loads the friend list one page at a time and keeps the paging cursor between calls. A refresh
 * clears the cursor, so the request starts from the first page. Each success stores the server's
 * next cursor and turns the response into list items. On a refresh it also puts a TopBanner first.
 * The items then go to the caller's listener with the request's insert mode.
 */
package com.DraleRel.friends.loader;

import com.DraleRel.friends.bean.MyFriendsRemoteData;
import com.DraleRel.friends.bean.TopBanner;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader;

import io.reactivex.Observable;

import java.util.List;

public class MyFriendsLoader extends BaseRemoteRepository {

    /**
     * Null until the first refresh or success; all calls on this instance share it.
     */
    private String cursor;

    // Returns false when no API instance is available.
    public boolean loadFriends(final HttpLoader.HttpLoadPos LoadPos, final DataLoadListener<ListItem> callback) {
       MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi == null) {
            return false;
        }

        // Only a refresh resets paging. Any other position reuses the cursor from the last
        // success, so a load-more before any success sends null.
        if (LoadPos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            cursor = "";
        }

        Observable<MyFriendsRemoteData> request = mainApi.getFriendList(cursor);
        final RequestInfo requestInfo = new RequestInfo(LoadPos);
        requestDataWithFeedback(request, requestInfo, new ResponseCallback2<MyFriendsRemoteData>(callback) {
            @Override
            public void onSuccess(MyFriendsRemoteData friendsRemoteData, RequestInfo info) {
                super.onSuccess(friendsRemoteData, requestInfo);
                // Becomes the cursor for the next call that is not a refresh.
                cursor = friendsRemoteData.data.cursor;
                List<ListItem> items = friendsRemoteData.getItems();
                if (LoadPos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
                    TopBanner topBanner = new TopBanner();
                    // Index 0 puts the banner above all friends; getItems builds a new list, so
                    // this insert leaves the response itself unchanged.
                    items.add(0, topBanner);
                }

                DataCallback<ListItem> result = new DataCallback<>(items, requestInfo.insertMode);
                callback.onLoadSuccess(result, requestInfo.pos);
            }
        });
        // True means the request was issued, not that it succeeded; results arrive later through
        // the callback.
        return true;

    }
}
