/*
 * Turns the friends list screen into a list of the current user's topics. loadContent is emptied,
 * the list is refreshed once the view exists, and loadData fetches pages through a lazily created
 * AuthorCircleLoader.
 */
package com.DraleRel.friends.fragment;

import android.os.Bundle;
import android.view.View;

import com.DraleRel.author.loader.AuthorCircleLoader;
import com.DraleRel.login.user.User;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class MyTopicsFragment extends FriendFragment {
    private AuthorCircleLoader topicDataLoader;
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
        if (topicDataLoader == null) {
            topicDataLoader = new AuthorCircleLoader();
        }
        if (topicDataLoader != null) {
            // The id is read on each request, so pages always follow whichever user is current at
            // that moment; "1" and the null last argument are passed to the loader unchanged.
            String uid = User.getInstance().getId();
            topicDataLoader.loadCircles(uid, "1", where, response, null);
        }
    }
}
