/*
 * Defines the contract between the message list's presenter, model and view. The presenter
 * observes the owner's lifecycle and also receives row updates as a ListUpdateListener. The model
 * doubles as the recycler view's load listener and reports list changes through the listener it is
 * given. The view exposes its recycler view and a full refresh.
 */
package com.DraleRel.message.im;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class IMessageCenterContract {
    public interface IMessageCenterPresenter extends LifecycleObserver, ListUpdateListener{
        BunRecycleView.LoadListener getAdapter();

        void attachView(MessageListView view);

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onPause(LifecycleOwner owner);
    }

    public interface MessageListModel extends BunRecycleView.LoadListener{
        void observeMessages(boolean enable);

        void setUpdateListener(ListUpdateListener listener);

        void resumeChat();

        /**
         * Returns the row of the matching contact, or -1 when none matches.
         */
        int findContactPosition(String contact, boolean one);

        void reset();
    }

    public interface MessageListView {
        BunRecycleView getRecyclerView();

        void refreshList();
    }

    public interface ListUpdateListener {
        void notifyItemChanged(int position);

        void notifyItemMoved(int fromPosition, int toPosition);

    }
}
