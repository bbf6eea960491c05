/*
 * Sits between the fragment and the repository: it creates the repository, registers itself as its
 * data listener and returns it to the fragment as the list's page loader. Each valid page has its
 * cover image URLs handed to a scroll prefetch controller, and a valid top activity is pushed to
 * the view. Between ON_CREATE and ON_DESTROY, a local broadcast receiver bumps comment and share
 * counts on model items and asks the view to redraw that row. attachView must come before the
 * top-activity callback and the receiver run, since both use the view.
 */
package com.DraleRel.circle.activities;

import android.arch.lifecycle.LifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.DraleRel.circle.activities.data.CircleActivitiesData;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.activities.data.CircleTopActivityData;
import com.DraleRel.prefetch.PrefetchContracts;
import com.DraleRel.prefetch.ScrollPrefetchController;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.utils.AppContextHolder;

import java.util.ArrayList;

public class CircleActivitiesPresenter implements ICircleActivitiesContract.ICircleActivitiesPresenter {

    private ICircleActivitiesContract.ActivitiesView view;
    private ICircleActivitiesContract.ActivitiesModel model;
    private CountReceiver countReceiver;
    private PrefetchContracts.PrefetchController listLoader;

    public CircleActivitiesPresenter(){
        model=new CircleActivitiesRepository();
        model.setListener2(this);
        listLoader=new ScrollPrefetchController();
    }

    @Override
    public void attachView(ICircleActivitiesContract.ActivitiesView view) {
        this.view=view;
        // The prefetcher attaches to the view's scrollable child, so the view must already have
        // its list built.
        listLoader.attachTo(view.getScrollView());
    }

    @Override
    public BunRecycleView.LoadListener getAdapter() {
        // The repository doubles as BunRecycleView's load listener, so list paging goes straight
        // to it and bypasses the presenter.
        return model;
    }

    @Override
    public void onActivitiesLoaded(CircleActivitiesData data) {
        // Invalid pages are skipped here; the repository has already stored the valid items before
        // calling this.
        if(data.dataIsValid()){
            ArrayList<String> urls=new ArrayList<>();
            //predownload images
            for (CircleActivityItem item:data.data.lists) {
                // One cover URL per item, in list order.
                urls.add(item.info.cover);
            }
            listLoader.prefetch(urls);
        }
    }

    @Override
    public void onTopActivityLoaded(CircleTopActivityData data) {
        if(data.dataIsValid())
            view.onItemUpdated(data.data);
    }

    @Override
    public void loadData() {
        model.loadData();
    }

    @Override
    public void setTopicId(String topicId) {
        model.setTopicId(topicId);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        countReceiver = new CountReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_comment_count");
        filter.addAction("action_update_share_count");
        // Registered with the application context's local broadcast manager, so only in-process
        // broadcasts with these two actions arrive.
        LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).registerReceiver(countReceiver, filter);
    }

    @Override
    public void onDestory(LifecycleOwner owner) {
        // Null when ON_CREATE never reached this observer, and then there is nothing to
        // unregister.
        if(countReceiver!=null){
            LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).unregisterReceiver(countReceiver);
        }
    }

    private class CountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null){
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "action_update_comment_count":
                    // A missing position gives -1, which getItem maps to null, so the broadcast is
                    // ignored.
                    int commentPosition = intent.getIntExtra("item_position", -1);
                    CircleActivityItem commentUpdatedItem = model.getItem(commentPosition);
                    if (commentUpdatedItem != null) {
                        // Each broadcast adds exactly one comment; the same position indexes the
                        // model's items and the list row.
                        commentUpdatedItem.info.comment_count++;
                        view.updateItem(commentPosition, commentUpdatedItem);
                    }
                    break;
                case "action_update_share_count":
                    int sharePosition = intent.getIntExtra("item_position", -1);
                    CircleActivityItem shareUpdateItem = model.getItem(sharePosition);
                    // Shares are added by the amount sent, and a missing or non-positive count
                    // changes nothing; for example, share_count 3 on an item at 10 gives 13.
                    int updateCount=intent.getIntExtra("share_count",0);
                    if (shareUpdateItem != null && updateCount>0) {
                        shareUpdateItem.info.share_count += updateCount;
                        view.updateItem(sharePosition, shareUpdateItem);
                    }
                    break;
            }
        }
    }
}
