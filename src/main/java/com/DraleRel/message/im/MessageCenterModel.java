/*
 * Keeps the message center's list of recent sessions and feeds it to the recycler view. loadData
 * queries the recent contacts from the NIM message service, wraps each one in a SessionItem and
 * hands them to the load callback. After that, two SDK observers keep the list current: one moves
 * changed sessions to the top and the other updates message status, and both report row changes to
 * the update listener. observeMessages must be enabled for those updates to arrive, and reset
 * clears the state so the next loadData queries again.
 */
package com.DraleRel.message.im;

import android.text.TextUtils;

import com.DraleRel.message.im.chat.UnreadManager;
import com.DraleRel.message.im.session.SessionItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.DraleRel.supplier.ListItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterModel implements IMessageCenterContract.MessageListModel {

    /**
     * Set after a successful query; while it is true, queryRecentContacts returns at once.
     */
    private boolean loaded = false;
    /**
     * Only the first callback passed to loadData is kept.
     */
    private DataLoadListener<ListItem> loadCallback;
    private IMessageCenterContract.ListUpdateListener listener;
    /**
     * False until the first resumeChat call after construction or reset.
     */
    private boolean resumed;

    /**
     * Contact ids of the loaded sessions. The field is static and so shared by all instances; the
     * constructor and reset clear it, and updateContacts appends to it.
     */
    public static ArrayList<String> sessionIds = new ArrayList<>();

    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            onRecentContactsChanged(messages);
        }

        public void onRecentContactsChanged(List<RecentContact> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            //刷新和更新会话列表
            ArrayList<SessionItem> added = new ArrayList<>();
            // Each changed contact is matched to an existing row by contact id and session type.
            // For example, with rows [A, B, C] and new content for C, C is found at 2 and moved to
            // give [C, A, B], and the listener gets notifyItemMoved(2, 0) then
            // notifyItemChanged(0).
            for (RecentContact msg : messages) {
                int index = -1;
                for (int i = 0; i < contacts.size(); i++) {
                    if (msg.getContactId().equals(contacts.get(i).recentContact.getContactId()) &&
                            msg.getSessionType() == (contacts.get(i).recentContact.getSessionType())) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    // Added after the loop: the list inserts them later (posted), so adding them
                    // now would shift the indices the moves below report.
                    added.add(0, new SessionItem(msg));
                    continue;
                }

                SessionItem item = contacts.get(index);
                if (TextUtils.equals(item.recentContact.getContent(),msg.getContent())
                        && item.recentContact.getTime() == msg.getTime()) continue;

                //item数据变化，更新数据，然后刷新列表
                item.recentContact = msg;
                if (index > 0) {
                    //索引大于零时移到顶部
                    contacts.remove(index);
                    contacts.add(0,item);
                }
                if (listener != null) {
                    //会话置顶更新列表显示
                    if (index > 0) {
                        listener.notifyItemMoved(index, 0);
                    }
                    listener.notifyItemChanged(0);
                }
            }
            if (!added.isEmpty()) {
                contacts.addAll(0, added);
                // The new rows reach the callback as an insert with the up-refresh position.
                dispatchItems(HttpLoader.ItemInsertMode.INSERT_MODE, HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, added);
            }
        }
    };

    private Observer<IMMessage> msgStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage msg) {
            onMsgStatusChanged(msg);
        }

        public void onMsgStatusChanged(IMMessage message) {
            // The status change is matched to the session whose most recent message has this uuid;
            // a message that is not the latest of any session changes nothing.
            int index = indexOfMessage(message.getUuid());
            if (index >= 0 && index < contacts.size()) {
                SessionItem item = contacts.get(index);

                item.recentContact.setMsgStatus(message.getStatus());
                if (listener != null) {
                    listener.notifyItemChanged(index);
                }
            }

        }
    };
    /**
     * Session rows in display order, with index 0 at the top; every index sent to the listener
     * refers to this list.
     */
    private List<SessionItem> contacts;

    public MessageCenterModel() {
        contacts = new ArrayList<>();
        sessionIds.clear();
    }

    @Override
    public void observeMessages(boolean enable) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentContactObserver, enable);
        service.observeMsgStatus(msgStatusObserver, enable);
    }

    @Override
    public void setUpdateListener(IMessageCenterContract.ListUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void resumeChat() {
        // The first resume only sets the flag; each later one refreshes the total unread count
        // with no delay.
        if (resumed) {
            UnreadManager.getInstance().refreshTotalUnreadDelayed(0L);
        } else {
            resumed = true;
        }
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean useCache, DataLoadListener<ListItem> callback) {
        if (loadCallback == null) {
            loadCallback = callback;
        }
        // A query runs only while the list is empty, so a load after sessions are shown does
        // nothing.
        if (contacts.isEmpty()) {
            queryRecentContacts(pos);
        }
    }

    @Override
    public void onBeforeLoad() {

    }

    private void queryRecentContacts(HttpLoader.HttpLoadPos position) {
        if (loaded) {
            return;
        }
        if (loadCallback != null) {
            loadCallback.onLoadStart(position);
        }
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                handleResult(code, recents, e);
            }

            public void handleResult(int code, List<RecentContact> recents, Throwable e) {
                // On an error code or a null list, only onLoadEnd is sent and loaded stays false,
                // so the next loadData tries again.
                if (code != 200 || recents == null) {
                    if (loadCallback != null) {
                        loadCallback.onLoadEnd();
                    }
                    return;
                }
                // An empty but successful result still sets loaded, so an empty list is not
                // queried again until reset.
                loaded = true;
                updateContacts(recents, position);

            }
        });
    }

    private void updateContacts(List<RecentContact> contacts, HttpLoader.HttpLoadPos position) {
        this.contacts.clear();
        if (contacts != null) {
            for (RecentContact contact : contacts) {
                SessionItem item = new SessionItem(contact);
                this.contacts.add(item);
                sessionIds.add(contact.getContactId());
            }
            dispatchItems(HttpLoader.ItemInsertMode.INSERT_MODE, position, this.contacts);
        }
    }

    private void dispatchItems(HttpLoader.ItemInsertMode mode, HttpLoader.HttpLoadPos position, List<SessionItem> data) {
        if (loadCallback != null) {
            // SessionItem is a ListItem, but a List<SessionItem> is not a List<ListItem>, so the
            // items are copied into a new list.
            ArrayList<ListItem> items = new ArrayList<>(data.size());
            items.addAll(data);
            DataCallback<ListItem> dataCallback = new DataCallback<>();
            dataCallback.items = items;
            dataCallback.insertMode = mode;
            loadCallback.onLoadSuccess(dataCallback, position);
            loadCallback.onLoadEnd();
        }
    }

    private int indexOfMessage(String uuid) {
        int index = -1;
        for (int i = 0; i < contacts.size(); i++) {
            if (TextUtils.equals(contacts.get(i).recentContact.getRecentMessageId(), uuid)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public int findContactPosition(String accountId, boolean sessionPage) {
        // A null or empty id matches nothing and returns -1; otherwise the first row with that
        // contact id wins, whatever its session type.
        if (!TextUtils.isEmpty(accountId)) {
            int size = contacts.size();
            for (int i = 0; i < size; ++i) {
                SessionItem item = contacts.get(i);
                if (TextUtils.equals(accountId, item.recentContact.getContactId())) {
                    // On the session page, the row is marked with hideUnreadOnce and the SDK's
                    // unread count for that session is cleared.
                    if (sessionPage) {
                        item.hideUnreadOnce = true;
                        NIMClient.getService(MsgService.class).clearUnreadCount(item.recentContact.getContactId(),
                                item.recentContact.getSessionType());
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void reset() {
        // The load callback and update listener are kept, so the next loadData call queries recent
        // contacts again through the same callback.
        loaded = false;
        contacts.clear();
        resumed = false;
        sessionIds.clear();
    }
}
