/*
 * Runs the send-gift screen. The constructor builds the model and registers this presenter as its
 * callback. init reads the chat ids from the arguments and requests the balance. sendGift picks
 * the one-to-one or group API by isP2P. On success it sends a custom IM message carrying a
 * GiftAttachment to the chat, broadcasts that message locally and closes the view. The fragment
 * calls attachView before init because the balance callback calls into the view.
 */
package com.DraleRel.circle.chat.gift.send;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.DraleRel.circle.chat.ChatMessageSender;
import com.DraleRel.circle.chat.attachment.GiftAttachment;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.net.URLEncoder;

public class ChatSendGiftPresenterImpl implements SendGiftContract.SendGiftPresenter {

    private SendGiftContract.SendGiftModel model;
    private SendGiftContract.SendGiftView view;

    /**
     * groupId is the session id for the IM message and, in one-to-one chats, the userId given to
     * the model.
     */
    private String groupId;
    private String topicId;
    private boolean isP2P;

    /**
     * Model responses come straight back to this object, since the presenter interface extends
     * SendGiftCallback.
     */
    public ChatSendGiftPresenterImpl() {
        model = new ChatSendGiftModelImpl();
        model.setCallback(this);
    }

    @Override
    public void attachView(SendGiftContract.SendGiftView view) {
        this.view = view;
    }

    @Override
    public void init(Bundle bundle) {
        // Without arguments the three fields stay null or false, and the balance request still
        // goes out.
        if (bundle != null) {
            topicId = bundle.getString("topic_id");
            groupId = bundle.getString("group_id");
            isP2P = bundle.getBoolean("is_p2p_chat");
        }
        model.checkBalance();
    }

    @Override
    public void sendGift(int count, int amount, String message) {
        // One-to-one sends ignore count; group sends URL-encode the message and pass count as the
        // packet type. The stat event is logged in both branches, on every call.
        if (isP2P) {
            model.sendGiftToUser(amount, message, groupId);
        } else {
            model.sendRedBag(topicId, groupId, count, amount, URLEncoder.encode(message));
        }
        // send gift stat
        StatTracker.logStat("chat_send_redbag",
                new StatEntity(groupId, "", String.valueOf(amount), String.valueOf(count),
                        User.getInstance().getYunxinAccount()));
    }

    @Override
    public void onBalance(final int balance) {
        // Model responses may arrive off the main thread, so the view update is posted to the UI
        // thread.
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.showBalance(balance);
            }
        });
    }

    /**
     * The attachment reads the message from the view again, unencoded, along with the server's id
     * and uuid. The message goes to groupId as a P2P or Team session, and the topic provider gives
     * the sender the stored topicId.
     */
    @Override
    public void onSendSuccess(int redbagId, String uuid) {
        // send redbag msg
        GiftAttachment attachment = new GiftAttachment(view.getMessage(),
                redbagId, uuid, 1, isP2P);
        IMMessage imMessage = MessageBuilder.createCustomMessage(groupId,
                isP2P ? SessionTypeEnum.P2P : SessionTypeEnum.Team,
                attachment);

        ChatMessageSender sender = new ChatMessageSender(isP2P ? SessionTypeEnum.P2P : SessionTypeEnum.Team);
        sender.setTopicIdProvider(new ChatMessageSender.TopicIdProvider() {
            @Override
            public String getTopicId() {
                return topicId;
            }
        });
        sender.sendMessage2(imMessage, false);

        // Other screens can pick up the sent message by listening for this local action; the
        // extras carry the chat id and the IMMessage.
        Intent intent = new Intent("action_send_gift_msg");
        intent.putExtra("group_id", groupId);
        intent.putExtra("message_info", imMessage);

        LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).sendBroadcast(intent);

        view.close();
    }

    /**
     * Errors appear as a toast, and the screen stays open.
     */
    @Override
    public void onError(String message) {
        view.showToast(message);
    }

}
