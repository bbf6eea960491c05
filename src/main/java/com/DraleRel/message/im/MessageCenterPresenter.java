/*
 * Connects the message list's model to its view and to outside events. It builds the model,
 * registers itself as the model's update listener and turns row changes into recycler view
 * refreshes and moves. Lifecycle callbacks start and stop the SDK observers, a local broadcast
 * receiver and a login listener. attachView must be called before any update arrives, since the
 * view is used without a null check.
 */
package com.DraleRel.message.im;

import android.arch.lifecycle.LifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.DraleRel.circle.chat.utils.ChatLoginHelper;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;

public class MessageCenterPresenter implements IMessageCenterContract.IMessageCenterPresenter, ChatLoginHelper.LoginStateListener {

    private IMessageCenterContract.MessageListView view;

    private UpdateReceiver receiver;

    private IMessageCenterContract.MessageListModel model;

    public MessageCenterPresenter(){
        model = new MessageCenterModel();
        model.setUpdateListener(this);
    }

    @Override
    public void attachView(IMessageCenterContract.MessageListView view) {
        this.view = view;
    }

    @Override
    public BunRecycleView.LoadListener getAdapter() {
        // The model itself is the recycler view's load listener, so list loading goes straight to
        // it.
        return model;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Creation and destruction are paired: the observers, receiver and login listener
        // registered here are removed again in onDestroy.
        model.observeMessages(true);

        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_item");
        LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).registerReceiver(receiver, filter);

        ChatLoginHelper.getInstance().registerLoginSyncListener(this, true, false);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        model.observeMessages(false);

        if (receiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).unregisterReceiver(receiver);
        }
        ChatLoginHelper.getInstance().registerLoginSyncListener(this, false, false);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        model.resumeChat();
        // While the list is visible, the chatting account is set to "all"; onPause sets it back to
        // none.
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void notifyItemChanged(int position) {
        view.getRecyclerView().refreshItem(position);
    }

    @Override
    public void notifyItemMoved(int fromPosition, int toPosition) {
        view.getRecyclerView().moveItem(fromPosition, toPosition);
    }

    public void loadMessages() {
        DataCallback<ListItem> data = new DataCallback<>();
        ArrayList<ListItem> listItems = new ArrayList<>();
        data.items = listItems;
        data.insertMode = HttpLoader.ItemInsertMode.REPLACE_MOEE;
        // Resetting the model clears its sessions and its loaded flag, so the next loadData
        // queries the recent contacts again.
        model.reset();
    }


    @Override
    public void onLoginStateChanged(boolean loginType, boolean success) {
        // Only a successful login of the given type reloads: the model is reset, then the view
        // sets the recycler view up again.
        if (loginType && success){
            loadMessages();
            view.refreshList();
        }
    }


    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The broadcast carries the contact id under key_uid. Looking it up with the
                // session flag also clears that session's unread count, and the row is refreshed
                // only if the contact is in the list.
                if (intent.getAction().equals("action_update_item")) {
                    String uid = intent.getStringExtra("key_uid");
                    int position = model.findContactPosition(uid, true);
                    if (position >= 0) {
                        view.getRecyclerView().refreshItem(position);
                    }
                }
            }
        }
    }
}
