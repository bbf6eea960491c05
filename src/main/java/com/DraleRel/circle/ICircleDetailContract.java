/*
 * Declares the contract between the circle detail screen, its presenter and its data source, plus
 * the join status codes the presenter reports.
 */
package com.DraleRel.circle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.Fragment;

import com.DraleRel.circle.data.CircleDetailBean;
import com.DraleRel.circle.data.CircleDetailData;
import com.peldavo.gids.baselibs.listener.ActionCallback;

public class ICircleDetailContract {

    public interface ICircleDetailPresenter extends LifecycleObserver {

        /**
         * Join status values returned by getJoinStatus. JOIN_SUCCESS lets the chat tab open, and
         * each failure value selects a different message in the activity.
         */
        int JOIN_SUCCESS = 600;
        int JOIN_FAILED_IM_INVALID = 803;
        int JOIN_FAILED_IM_NOT_LOGIN = 802;
        int JOIN_FAILED_LIMIT_REACHED = 801;
        int JOIN_FAILED = 800;

        void setView(DetailView view);

        /**
         * Annotated so the lifecycle dispatches the observed owner's ON_CREATE and ON_DESTROY to
         * these methods.
         */
        @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner owner);

        @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner);

        int getJoinStatus();
    }

    public interface DetailLoadListener {
        void onDetailLoaded(CircleDetailBean detail);
    }

    public interface DetailView {
        void showDetail(CircleDetailBean detailBean);

        void setSessionId(String teamId);

        void setChatMember2(int i);

        void applyImmersiveView(boolean joinSuccess);

        void switchTab(int pos);

        void setLoading(boolean b);

        Fragment getCurrentFragment();

        void refreshChat();

    }

    /**
     * Extends ActionCallback so a data source can serve as the callback of its own requests.
     */
    public interface DetailDataSource extends ActionCallback<CircleDetailData> {
        void loadDetail(String topicId);

        void setListener(DetailLoadListener mIListener);
    }
}
