/*
 * Declares the three roles of the topic news screen: a tab-aware feed source that also serves as
 * the list's load listener, a presenter that observes the lifecycle, and a view that supplies the
 * scroll target and shows errors.
 */
package com.DraleRel.circle.news;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.view.View;

import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class ICircleNewsContract {

    /**
     * HTTP数据请求
     * 拖动刷新和点击加载新数据
     */
    public interface TabbedFeedSource extends BunRecycleView.LoadListener {
        boolean selectTab(int index);
    }

    /**
     * 改变view以及加载数据
     * 并且需要onResume时候的控制
     */
    public interface ICircleNewsPresenter extends LifecycleObserver {
        void setView(CircleNewsView view);
        BunRecycleView.LoadListener getLoader();
        boolean selectTab(int index);

        /**
         * The annotation has the lifecycle call onResume each time the observing owner resumes.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume(LifecycleOwner owner);
    }

    public interface CircleNewsView {
        View getScrollTarget();
        void showError(int code, String message);
    }
}
