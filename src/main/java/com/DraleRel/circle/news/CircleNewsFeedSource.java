/*
 * Feeds paged topic news into the list and reloads it when the sort tab changes. loadData forwards
 * each page request to a CircleNewsLoader built from the topic and feed ids. selectTab reloads
 * from the top with a new sort key. Both pass the presenter callback, so loaded data and errors
 * reach the presenter, and both log a stat keyed by the topic id.
 */
package com.DraleRel.circle.news;

import com.DraleRel.circle.news.data.CircleNewsLoader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;

/**
 * 话题新闻的数据源,可按热度或时间切换排序
 */
public class CircleNewsFeedSource implements ICircleNewsContract.TabbedFeedSource {

    private CircleNewsLoader dataSource;

    private DataLoadListener<ListItem> listener;
    private CircleNewsLoader.NewsLoadCallback presenterCallback;

    private String topicId;

    public CircleNewsFeedSource(String topicId, String feedId,
                                   CircleNewsLoader.NewsLoadCallback presenterCalback) {
        this.topicId = topicId;
        dataSource = new CircleNewsLoader(this.topicId, feedId);
        this.presenterCallback = presenterCalback;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean refreshTop, DataLoadListener<ListItem> listener) {
        // Only the first listener is kept, and selectTab later reuses it for the sorted reload.
        if (this.listener == null) {
            this.listener = listener;
        }
        dataSource.loadNextPage(pos, listener, presenterCallback);
        StatTracker.logStat("topic_feed_loadmore", new StatEntity(topicId));
    }

    @Override
    public void onBeforeLoad() {
        // nothing need to do
    }

    @Override
    public boolean selectTab(int index) {
        // Index 2 sends the sort key "time" and every other index keeps "hot"; index 1 is logged
        // as "recommend" and any other index is logged with an empty source.
        String from = "";
        String tab = "hot";
        switch (index) {
            case 1:
                from = "recommend";
                break;
            case 2:
                from = "time";
                tab = "time";
                break;
            default:
                break;
        }
        // 切换tab,需要log
        StatTracker.logStat("topic_rank", new StatEntity(topicId, from));
        return dataSource.reloadSorted(HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, listener, tab, presenterCallback);
    }
}
