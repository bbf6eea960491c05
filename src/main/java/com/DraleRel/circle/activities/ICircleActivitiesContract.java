/*
 * Groups the four interfaces that wire the activity feed: the view the presenter drives, the
 * presenter, the listener for page and top-activity results, and the model that is also the list's
 * load listener. The presenter extends the data listener so the repository can call it back
 * directly, and it is a lifecycle observer whose annotated methods receive ON_CREATE and
 * ON_DESTROY.
 */
package com.DraleRel.circle.activities;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.view.View;

import com.DraleRel.circle.activities.data.CircleActivitiesData;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.activities.data.CircleTopActivityData;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class ICircleActivitiesContract {
    public interface ActivitiesView {

        /**
         * Receives the top activity once it has loaded.
         */
        void onItemUpdated(CircleActivityItem item);

        /**
         * Redraws the row at index after its counts were changed in place.
         */
        void updateItem(int index, CircleActivityItem item);

        /**
         * The scrolling view the presenter attaches its prefetch controller to; the fragment
         * returns null before its list exists.
         */
        View getScrollView();
    }

    public interface ICircleActivitiesPresenter extends LifecycleObserver,ActivitiesDataListener{

        void attachView(ActivitiesView view);

        BunRecycleView.LoadListener getAdapter();

        void loadData();

        void setTopicId(String topicId);

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner source);

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestory(LifecycleOwner owner);
    }

    public interface ActivitiesDataListener{
        void onActivitiesLoaded(CircleActivitiesData data);
        void onTopActivityLoaded(CircleTopActivityData data);
    }

    /**
     * Extending LoadListener lets the list page through the model directly.
     */
    public interface ActivitiesModel extends BunRecycleView.LoadListener{
        void setListener2(ActivitiesDataListener listener);
        void setTopicId(String topicId);
        CircleActivityItem getItem(int position);
        /**
         * Requests the top activity, separate from the list's paged loading.
         */
        void loadData();
    }
}
