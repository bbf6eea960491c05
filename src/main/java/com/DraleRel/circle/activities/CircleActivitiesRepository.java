/*
 * Keeps a topic's activities and fetches them through two data-layer loaders, one for feed pages
 * and one for the single top activity. The list calls the paging loadData, and the feed loader
 * reports back to this object, which stamps each item with the topic id, appends it to items and
 * relays the page to the presenter. The no-argument loadData arms a one-shot flag, and the first
 * page to arrive after it triggers the top-activity request. A valid top result goes to index 0 of
 * items and is relayed too. getItem gives the count updates bounded access to items.
 */
package com.DraleRel.circle.activities;

import com.DraleRel.circle.activities.data.CircleActivitiesData;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.activities.data.CircleTopActivityData;
import com.DraleRel.circle.activities.data.CircleTopActivityRepository;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleActivitiesRepository implements ICircleActivitiesContract.ActivitiesModel,ICircleActivitiesContract.ActivitiesDataListener {
    private String topicId;
    private ICircleActivitiesContract.ActivitiesDataListener listener;
    /**
     * Shares its simple name with this class, so the data-layer type has to be written fully
     * qualified.
     */
    private com.DraleRel.circle.activities.data.CircleActivitiesRepository feedLoader;
    private List<CircleActivityItem> items;
    private CircleTopActivityRepository topLoader;
    /**
     * One-shot flag, set by loadData() and cleared when the top request is sent.
     */
    private boolean topWanted;

    public CircleActivitiesRepository(){
        feedLoader=new com.DraleRel.circle.activities.data.CircleActivitiesRepository();
        topLoader=new CircleTopActivityRepository();
        items=new ArrayList<>();
    }

    @Override
    public void onBeforeLoad() {

    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean direction, DataLoadListener<ListItem> listener1) {
        // The direction flag is not passed on; the feed loader gets the page position, the list's
        // listener and this object.
        feedLoader.loadActivities(this.topicId,pos,listener1,this);
    }

    @Override
    public void setListener2(ICircleActivitiesContract.ActivitiesDataListener listener) {
        this.listener=listener;
    }

    @Override
    public void setTopicId(String topicId) {
        this.topicId=topicId;
    }

    @Override
    public void loadData() {
        // Loads only the top activity, once the first page is in, so that it goes first in both
        // the list and items; list pages arrive through load.
        topWanted=true;
    }

    @Override
    public void onActivitiesLoaded(CircleActivitiesData data) {
        if(data.dataIsValid()) {
            for (CircleActivityItem item : data.data.lists) {
                item.topicId=this.topicId;
                items.add(item);
            }
        }
        // Relayed even for invalid pages, so the listener has to check validity itself.
        if(listener!=null)
            listener.onActivitiesLoaded(data);
        if(topWanted){
            // Cleared before the request so that later pages don't ask for the top activity again.
            topWanted=false;
            topLoader.loadTopActivity(this.topicId,this);
        }
    }

    @Override
    public void onTopActivityLoaded(CircleTopActivityData data) {
        if(data.dataIsValid()){
            data.data.topicId=this.topicId;
            // Inserting at 0 moves every stored item's position up by one.
            items.add(0,data.data);
        }
        if(listener!=null)
            listener.onTopActivityLoaded(data);
    }

    @Override
    public CircleActivityItem getItem(int position) {
        // Negative or too-large positions return null; with 5 items, both 5 and -1 give null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

}
