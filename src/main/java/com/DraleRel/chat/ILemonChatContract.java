/*
 * Defines the contract between the chat screen's three parts: the view exposes its fragment and
 * list, the list adapter turns IM messages into rows and reports toggles, and the presenter reacts
 * to input and lifecycle events. The presenter supplies the list's load listener through
 * getAdapter. Updates go from the presenter to the adapter, and the presenter then refreshes the
 * returned row through the view's recycler view.
 */
package com.DraleRel.chat;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.DraleRel.chat.view.ChatRootView;
import com.DraleRel.circle.chat.ChatCallbacks;
import com.DraleRel.circle.chat.viewholder.MessageItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class ILemonChatContract {
    public interface ChatListAdapter extends BunRecycleView.LoadListener {
        /**
         * Returns the item whose progress changed so the caller can refresh its row; the presenter
         * treats null as no matching msg_id and redraws nothing.
         */
        MessageItem updateMessageStatus(String msg_id, int progress);

        MessageItem updateMessage(IMMessage message);

        void setSessionId(String sessionId);

        /**
         * Returns true only when the item was in the list and is now removed; the presenter then
         * removes its row.
         */
        boolean removeMessage(MessageItem message);

        /**
         * isSendMessage separates local sends from incoming messages; the presenter passes true
         * for its own sends and gift broadcasts, and false for received ones.
         */
        void addMessages(List<IMMessage> messages, boolean isSendMessage);

        void setToggleListener(StateListener listener);
    }

    public interface ChatView extends ChatRootView.OnViewTouchListener {
        Fragment getFragment();

        BunRecycleView getRecyclerView();

        /**
         * The presenter calls this with the state its adapter reports on a toggle, which has the
         * view recompute its list spacer.
         */
        void updateSpacer(boolean toBottom);
    }

    public interface StateListener {
        void onStateChanged(boolean open);
    }

    public interface ILemonChatPresenter extends LifecycleObserver, ChatCallbacks.ChatActionListener {
        BunRecycleView.LoadListener getAdapter();

        void restoreState(Bundle arguments);

        SessionTypeEnum getSessionType();

        void attachView(ILemonChatContract.ChatView view);

        void resendMessage(MessageItem message);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * These annotations let a lifecycle that has the presenter as an observer call it on each
         * of the four events.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onPause(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner);
    }
}
