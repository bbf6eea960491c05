/*
 * Pages chat messages from the IM SDK's message service into an in-memory list of MessageItem
 * wrappers and reports each page to a DataLoadListener and a StateListener. loadData chooses
 * between a local query (queryMessageListEx) and a server history pull (pullMessageHistory). Both
 * are anchored on the last held message and both are answered by one shared MessageQueryCallback.
 * That callback clears the loading flag, and onMessagesLoaded then merges the page, relinks
 * replies to their originals, recounts non-notification items, marks which items show a time, and
 * decides whether paging ends or another page is fetched at once. addMessages inserts messages at
 * the front outside the paging flow, and subclasses supply the session type and may override the
 * sender tag and time marking.
 */
package com.DraleRel.chat;

import android.text.TextUtils;

import com.DraleRel.circle.chat.attachment.ReplyAttachment;
import com.DraleRel.circle.chat.viewholder.MessageItem;
import com.DraleRel.config.NimConfig;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ChatMessageLoader implements ILemonChatContract.ChatListAdapter {


    /**
     * Direction of the query in flight. onMessagesLoaded reads it to decide where a page goes, and
     * getLoadPos reads it to choose the reported position. It is null until the first query.
     */
    protected volatile QueryDirectionEnum queryDirection = null;
    private DataLoadListener<ListItem> loadListener;
    /**
     * True until the first non-empty page has been merged. It makes that page's notification a
     * reset and lets the time anchor be stored.
     */
    protected boolean firstLoad = true;
    /**
     * Set once pullHistory runs and never cleared here, so after the first server pull every later
     * loadData also pulls from the server.
     */
    protected boolean historyRequested;
    /**
     * Set by an empty page or one shorter than 50 messages. loadData then returns without
     * querying.
     */
    protected boolean reachedEnd;

    /**
     * Last message given a visible time. addMessages marks new items relative to it.
     */
    protected IMMessage anchorMessage;
    protected List<MessageItem> messages = new ArrayList<>();
    /**
     * Non-notification items across the whole list, recomputed after each page. In team sessions
     * that have used server history, 100 or more stops paging.
     */
    private int normalMessageCount;
    /**
     * Messages in the last wrapped batch sent by "guest" or by a nick starting with "admin". Every
     * wrapMessages call resets it, including the call from addMessages.
     */
    private int guestMessageCount;

    /**
     * Guards against overlapping queries. loadData sets it after issuing a query, and the callback
     * clears it first.
     */
    protected volatile boolean loading;
    private MessageQueryCallback callback = new MessageQueryCallback();
    private ILemonChatContract.StateListener chatView;
    protected String sessionId;
    /**
     * Running count of server pulls, sent as the extra of each load-more stat event.
     */
    private AtomicInteger loadMoreCount = new AtomicInteger(0);


    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setToggleListener(ILemonChatContract.StateListener s) {
        chatView = s;
    }

    /**
     * Matches userId against message uuids and stores status in the item's position field. Returns
     * null and changes nothing when no item matches.
     */
    @Override
    public MessageItem updateMessageStatus(String userId, int status) {
        MessageItem m = findMessage(userId);
        if (m != null) {
            m.position = status;
        }
        return m;
    }

    @Override
    public MessageItem updateMessage(IMMessage nimMessage) {
        // Swaps in the new IM message on the item with the same uuid and keeps the item's other
        // fields. Returns that item, or null.
        MessageItem m = findMessage(nimMessage.getUuid());
        if (m != null) {
            m.message = nimMessage;
        }
        return m;
    }

    @Override
    public boolean removeMessage(MessageItem msg) {
        boolean removed = false;
        // contains and remove use MessageItem equality. Returns false when the item is not in the
        // list.
        if (messages.contains(msg)) {
            messages.remove(msg);
            removed = true;
        }
        return removed;
    }

    private MessageItem findMessage(String messageId) {
        // Linear scan with TextUtils.equals; with duplicate uuids the first item wins.
        for (int index = 0; index < messages.size(); ++index) {
            MessageItem message = messages.get(index);
            if (TextUtils.equals(message.message.getUuid(), messageId)) {
                return message;
            }
        }
        return null;
    }

    private IMMessage findOriginalMessage(IMMessage nimMessage) {
        IMMessage originalMessage = null;
        // Only reply attachments have an original. The result is null when the replied-to uuid is
        // not among loaded items, and the whole-list pass in onMessagesLoaded retries the link
        // after each page.
        if (nimMessage.getAttachment() instanceof ReplyAttachment) {
            MessageItem item = findMessage(((ReplyAttachment) nimMessage.getAttachment()).getOriginalUid());
            originalMessage = item == null ? null : item.message;
        }
        return originalMessage;
    }

    private class MessageQueryCallback extends RequestCallbackWrapper {

        @Override
        public void onResult(int code, Object result, Throwable exception) {
            // The unchecked cast assumes both query paths deliver a List<IMMessage>.
            handleResult(code, (List<IMMessage>) result, exception);
        }

        public void handleResult(int code, List<IMMessage> result, Throwable exception) {
            // Cleared before anything else so the automatic follow-up load in onMessagesLoaded is
            // not blocked by this query.
            loading = false;
            // Any non-200 code, any exception or a null result counts as failure. For example,
            // code 200 with a null result reports "load data error" at the bottom load-more
            // position.
            boolean error = code != 200 || exception != null || result == null;
            if (!error) {
                if (result != null)
                    onMessagesLoaded(result);

            } else {
                if (loadListener != null) {
                    loadListener.onLoadError(code, exception == null ? "load data error" : exception.getMessage(), HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
                }
            }
        }
    }

    private IMMessage getLastMessage() {
        // With an empty list, an empty message for this session with time 0 anchors the query;
        // otherwise the last list item does.
        return messages.size() == 0 ? MessageBuilder.createEmptyMessage(sessionId, getSessionType(), 0) :
                messages.get(messages.size() - 1).message;
    }

    private void onMessagesLoaded(List<IMMessage> result) {
        // On the first page of a team session answered by a server pull, the stored chat config
        // for the session is set to false. loadData reads that flag to choose its path.
        if (firstLoad && historyRequested && isTeamSession()) {
            NimConfig.updateChatConfig(sessionId, false);
        }
        // An empty page ends paging without any item notification.
        if (result.isEmpty()) {
            reachedEnd = true;
            if (loadListener != null)
                loadListener.onLoadEnd();
        } else {
            List<MessageItem> wrappedList = wrapMessages(result, false);
            // QUERY_NEW pages are prepended; every other direction is appended.
            if (queryDirection == QueryDirectionEnum.QUERY_NEW) {
                messages.addAll(0, wrappedList);
            } else {
                messages.addAll(wrappedList);
            }

            // Reply links and the non-notification count are rebuilt over the whole list, not only
            // the new page, so older items can gain originals that just arrived.
            Iterator<MessageItem> iterator = messages.iterator();
            normalMessageCount = 0;
            while (iterator.hasNext()) {
                MessageItem m = iterator.next();
                m.originalMessage = findOriginalMessage(m.message);
                if (m.message.getMsgType() != MsgTypeEnum.notification)
                    normalMessageCount++;
            }

            if (isCoinEnabled()) {
                // Full pass from no anchor. The resulting anchor is stored only while firstLoad is
                // still true.
                markTimeVisibility(messages, true, firstLoad);
            }

            // A page made only of guest/admin messages is not shown. For example, 50 results with
            // guestMessageCount 50 skip the notification and trigger the reload below.
            if ((!result.isEmpty() && guestMessageCount != result.size()))
                notifyListeners(wrappedList, firstLoad);

            // A page under the 50-message limit means no more data; for example, 37 results set
            // reachedEnd. The team cap of 100 normal items also ends the listing without setting
            // reachedEnd, and loadData checks the same cap.
            boolean finished = result.size() < 50;
            reachedEnd = finished;
            finished = finished || historyRequested && isTeamSession() && normalMessageCount >= 100;
            if (finished && loadListener != null) {
                loadListener.onLoadEnd();
            }
            // The team receipt refresh runs on every page, whatever the session type.
            NIMSDK.getTeamService().refreshTeamMessageReceipt(result);
            firstLoad = false;
            // 整页都是 guest/admin 消息时继续加载下一页
            boolean loadMore = !result.isEmpty() && guestMessageCount == result.size();
            // The reload appends without a reset because firstLoad is already false. loadData
            // still returns at once if reachedEnd was just set, for example by a guest-only page
            // of 20.
            if (loadMore)
                loadData(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE, true, loadListener);
        }

    }

    private void notifyListeners(List<MessageItem> data, boolean reset) {
        if (loadListener != null) {
            // Items are copied into a ListItem list for DataCallback. The position comes from
            // queryDirection at call time.
            ArrayList<ListItem> dataCopy = new ArrayList<>(data.size());
            dataCopy.addAll(data);
            DataCallback<ListItem> dataCallback = new DataCallback<>();
            dataCallback.items = dataCopy;
            loadListener.onLoadSuccess(dataCallback, getLoadPos());
        }
        if (chatView != null) {
            chatView.onStateChanged(reset);
        }
    }

    private List<MessageItem> wrapMessages(List<IMMessage> result, boolean temp) {
        // Resets the guest count for this batch only. With temp, items are hidden and linked to
        // originals immediately, since addMessages skips the whole-list pass.
        guestMessageCount = 0;

        ArrayList<MessageItem> list = new ArrayList<>(result.size());
        for (IMMessage message : result) {
            String id = message.getFromNick();
            if (TextUtils.equals(id, "guest") || (id != null && id.startsWith("admin"))) {
                guestMessageCount += 1;
            }
            MessageItem messageItem = new MessageItem(message);
            messageItem.senderName = getSessionTag();
            messageItem.hidden = temp;
            if (temp) {
                messageItem.originalMessage = findOriginalMessage(message);
            }
            list.add(messageItem);
        }
        return list;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean fetch, DataLoadListener<ListItem> listener) {
        // Only the first listener is kept. Later callers still get onLoadStart, but results go to
        // the stored listener.
        if (loadListener == null) {
            loadListener = listener;
        }
        //Already loading or finished
        if (loading || reachedEnd || (historyRequested && isTeamSession() && normalMessageCount >= 100)) {
            return;
        }
        // A local query runs while no server pull has happened and either the session is not a
        // team or its stored flag is false. A team whose flag is true pulls from the server, and
        // after the first pull every call does.
        if (!historyRequested && (!NimConfig.getChatConfig(sessionId) || !isTeamSession())) {
            queryMessages(QueryDirectionEnum.QUERY_OLD);
        } else {
            pullHistory();
        }
        loading = true;

        // Sent to the listener of this call, which can differ from the stored loadListener.
        listener.onLoadStart(pos);
    }

    @Override
    public void onBeforeLoad() {

    }

    @Override
    public void addMessages(List<IMMessage> imMessages, boolean success) {
        // Messages go to the front as hidden items, and success is passed on as the reset flag.
        List<MessageItem> list = wrapMessages(imMessages, true);
        messages.addAll(0, list);
        if (isCoinEnabled()) {
            // Marks relative to the stored anchor without a full pass, then stores the new anchor.
            markTimeVisibility(messages, false, true);
        }
        QueryDirectionEnum previousDirection = queryDirection;
        // Forced to QUERY_NEW only around the notification so getLoadPos reports up-refresh. It is
        // then restored so a pending query's callback sees its own direction.
        queryDirection = QueryDirectionEnum.QUERY_NEW;

        notifyListeners(list, success);
        queryDirection = previousDirection;
    }

    /**
     * Used as every item's sender name and as the action of the load-more stat; empty by default.
     */
    protected String getSessionTag() {
        return "";
    }

    protected boolean isCoinEnabled() {
        return true;
    }

    private void queryMessages(QueryDirectionEnum direction) {
        queryDirection = direction;
        // Asks the local store for up to 50 messages relative to the last held message.
        NIMClient.getService(MsgService.class).queryMessageListEx(getLastMessage(), queryDirection, 50, false)
                .setCallback(callback);

    }

    private void pullHistory() {
        // Set before the request so every later load keeps using server history.
        historyRequested = true;
        queryDirection = QueryDirectionEnum.QUERY_OLD;
        NIMClient.getService(MsgService.class).pullMessageHistory(getLastMessage(), 50, true)
                .setCallback(callback);
        StatEntity entity = new StatEntity();
        entity.setAction(getSessionTag());
        entity.setExtra(String.valueOf(loadMoreCount.incrementAndGet()));
        StatTracker.logStat("chat_get_mess_loadmore", entity);
    }

    private void markTimeVisibility(List<MessageItem> messages, boolean calcAll, boolean switchTime) {
        // 遍历消息列表,标记时间可见性
        IMMessage anchor = calcAll ? null : anchorMessage;
        // Flags an item when shouldShowTime passes against the latest flagged message. From a null
        // anchor, the first non-notification item is always flagged. Flags are only set here,
        // never cleared.
        for (MessageItem m : messages) {
            if (shouldShowTime(m.message, anchor)) {
                anchor = m.message;
                m.flagged = true;
            }
        }

        if (switchTime)
            anchorMessage = anchor;
    }

    private boolean shouldShowTime(IMMessage message, IMMessage anchor) {
        // 通知类消息不显示时间
        boolean showTime = false;
        if (!isNotification(message)) {
            if (anchor != null) {
                // Compares anchor time minus message time. With the anchor at 10:00:00 and the
                // message at 10:03:00, the difference is -180000, below 300000, so no time. A
                // message 6 minutes older than the anchor gives 360000 and shows one.
                long last = anchor.getTime();
                long next = message.getTime();
                if (next - last == 0) {
                    // Equal timestamps also overwrite the anchorMessage field directly, besides
                    // returning true.
                    anchorMessage = message;
                    showTime = true;
                } else if (last - next < 5 * 60 * 1000) {
                    showTime = false;
                } else {
                    showTime = true;
                }
            } else {
                showTime = true;
            }
        }
        return showTime;
    }

    private boolean isNotification(IMMessage message) {
        boolean result = false;
        switch (message.getMsgType()) {
            case notification:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    private HttpLoader.HttpLoadPos getLoadPos() {
        HttpLoader.HttpLoadPos pos;
        // QUERY_OLD maps to bottom load-more; QUERY_NEW and any other value map to up-refresh.
        switch (queryDirection) {
            case QUERY_OLD:
                pos = HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE;
                break;
            case QUERY_NEW:
                pos = HttpLoader.HttpLoadPos.POSTION_UP_REFRESH;
                break;
            default:
                pos = HttpLoader.HttpLoadPos.POSTION_UP_REFRESH;
        }
        return pos;
    }

    private boolean isTeamSession() {
        return getSessionType() == SessionTypeEnum.Team;
    }

    /**
     * Decides the team-only branches in loading and history paging.
     */
    public abstract SessionTypeEnum getSessionType();
}
