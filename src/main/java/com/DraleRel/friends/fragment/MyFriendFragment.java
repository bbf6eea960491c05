/*
 * Turns the friends list screen into the user's own friend list. loadContent is emptied so no
 * fixed rows or contact loading happen; after view creation the list is refreshed, and loadData
 * serves pages from a lazily created MyFriendsLoader.
 */
package com.DraleRel.friends.fragment;

import android.os.Bundle;
import android.view.View;

import com.DraleRel.friends.loader.MyFriendsLoader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class MyFriendFragment extends FriendFragment {
    private MyFriendsLoader friendDataLoader;
    @Override
    protected void loadContent() {
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        recyclerView.refresh();
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos where, boolean noCache, DataLoadListener<ListItem> response) {
        // Created on the first request and reused for later pages.
        if(friendDataLoader ==null){
            friendDataLoader =new MyFriendsLoader();
        }
        if(friendDataLoader!=null){
            friendDataLoader.loadFriends(where, response);
        }
    }
}
