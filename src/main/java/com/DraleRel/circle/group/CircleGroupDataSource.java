/*
 * Feeds the member list view: each load request from the view is passed to a member loader bound
 * to one topic, which tracks its own page position.
 */
package com.DraleRel.circle.group;

import com.DraleRel.circle.group.data.CircleGroupMemberLoader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class CircleGroupDataSource implements BunRecycleView.LoadListener {

    private CircleGroupMemberLoader loader;

    public CircleGroupDataSource(String topicId) {
        loader = new CircleGroupMemberLoader(topicId);
    }

    @Override
    public void onBeforeLoad() {

    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean isReset, DataLoadListener<ListItem> callBack) {
        // isReset is not passed on; the loader keeps its own page counter.
        loader.loadPage(pos, callBack);
    }
}
