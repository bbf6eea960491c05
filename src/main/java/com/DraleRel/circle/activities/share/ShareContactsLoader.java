/*
 * Supplies the share list. It queries the IM SDK for recent contacts, keeps only team sessions,
 * wraps each one as a ShareContactItem and hands them all to the list's DataLoadListener in a
 * single insert callback. The items list is shared state: rows flip each item's selected flag, and
 * getSelection rebuilds the contact-id-to-team-id map from those flags on every call, so the
 * presenter sees the current choice.
 */
package com.DraleRel.circle.activities.share;

import com.DraleRel.circle.activities.share.adapter.ShareContactItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareContactsLoader implements ShareContract.ShareSelectionSource {
    private List<RecentContact> recentContacts;
    private DataLoadListener<ListItem> listener;
    /**
     * Set after the first successful query; from then on loadRecentContacts sends no further
     * query.
     */
    private boolean loaded = false;
    private List<ShareContactItem> items = new ArrayList<>();
    /**
     * A single map reused by getSelection, which clears and refills it, so an earlier returned
     * reference changes on the next call.
     */
    private HashMap<String, String> selected = new HashMap<>();

    public ShareContactsLoader() {
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean showLoadingView, DataLoadListener<ListItem> listener) {
        // Only the first listener is kept. Later loadData calls that pass another listener still
        // report to the first one.
        if (this.listener == null) {
            this.listener = listener;
        }
        // Once items exist, repeat loads return without querying or calling the listener.
        if (items.isEmpty()) {
            loadRecentContacts(pos);
        }
    }

    @Override
    public void onBeforeLoad() {

    }

    /** Contact id of every selected team mapped to its "t_id". */
    @Override
    public HashMap<String, String> getSelection() {
        selected.clear();
        for (ShareContactItem item : items) {
            if (item.selected) {
                // teamId is written by ShareContactViewHolder when that row's team query returns,
                // so the value mapped here depends on the row having been bound.
                selected.put(item.recentContact.getContactId(), item.teamId);
            }
        }
        return selected;
    }

    private void loadRecentContacts(final HttpLoader.HttpLoadPos pos) {
        if (!loaded) {
            if (listener != null) {
                listener.onLoadStart(pos);
            }
            // The result arrives later through the SDK callback; onLoadStart has already been sent
            // by then.
            NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(
                    new RequestCallbackWrapper<List<RecentContact>>() {
                        @Override
                        public void onResult(int code, List<RecentContact> recents, Throwable e) {
                            // On a failed or empty-handed query, onLoadError is sent, which offers a retry.
                            if (code == 200 && recents != null) {
                                recentContacts = recents;
                                loaded = true;
                                buildItems(pos);
                            } else if (listener != null) {
                                listener.onLoadError(code, null, pos);
                            }
                        }
                    });
        }
    }

    private void buildItems(HttpLoader.HttpLoadPos pos) {
        items.clear();
        if (recentContacts != null) {
            // only team sessions are offered as share targets
            for (RecentContact recent : recentContacts) {
                if (recent.getSessionType() == SessionTypeEnum.Team) {
                    ShareContactItem item = new ShareContactItem(recent);
                    items.add(item);
                }
            }
            // The raw contact list is dropped once items are built; only items is kept.
            recentContacts = null;
            // Published even when empty; a user with no team sessions gets an empty insert.
            publishItems(HttpLoader.ItemInsertMode.INSERT_MODE, pos, items);
        }
    }

    private void publishItems(HttpLoader.ItemInsertMode insertMode, HttpLoader.HttpLoadPos pos, List<ShareContactItem> items) {
        if (listener != null) {
            // Copied into a List<ListItem> because the callback's element type is wider than
            // ShareContactItem, and Java generics won't accept the narrower list directly.
            List<ListItem> listItems = new ArrayList<>(items.size());
            listItems.addAll(items);
            DataCallback<ListItem> callback = new DataCallback<>();
            callback.items = listItems;
            callback.insertMode = insertMode;
            listener.onLoadSuccess(callback, pos);
            // onLoadEnd follows onLoadSuccess at once, since the whole list goes out in one
            // callback.
            listener.onLoadEnd();
        }

    }
}
