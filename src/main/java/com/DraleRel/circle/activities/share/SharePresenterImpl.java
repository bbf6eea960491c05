/*
 * Holds the share screen's state and sends the share. loadArguments must run before share, since
 * the activity item and list position come only from the bundle. Row taps go through
 * canSelectMore, which caps the selection at three teams, and onSelectionChanged, which tells the
 * view whether confirm is enabled. share sends one custom team message per selected contact and
 * broadcasts each one locally, then records the count and broadcasts the new share count with the
 * item position.
 */
package com.DraleRel.circle.activities.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.DraleRel.circle.activities.data.CircleActivityActionRepository;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.chat.ChatMessageSender;
import com.DraleRel.circle.chat.attachment.ShareActivityAttachment;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class SharePresenterImpl implements ShareContract.SharePresenter {
    private ShareContract.ShareView view;
    private CircleActivityItem activityItem;
    private int itemPosition;
    /**
     * Team id for the message being sent. share sets it for each entry, and the sender's topic
     * provider reads it back.
     */
    private String shareExtra;
    private ShareContract.ShareSelectionSource dataSource = new ShareContactsLoader();
    private ChatMessageSender messageSender = new ChatMessageSender(SessionTypeEnum.Team);

    public SharePresenterImpl() {
        // The provider reads shareExtra when it is called rather than capturing a value, so share
        // must set it before each send.
        messageSender.setTopicIdProvider(new ChatMessageSender.TopicIdProvider() {
            @Override
            public String getTopicId() {
                return shareExtra;
            }
        });
    }

    @Override
    public void attachView(ShareContract.ShareView view) {
        this.view = view;
    }

    @Override
    public void loadArguments(Bundle bundle) {
        activityItem = (CircleActivityItem) bundle.getSerializable("activity_info");
        // getInt returns 0 if the key is absent, but the activity always puts this key, using -1
        // when its own intent had none.
        itemPosition = bundle.getInt("item_position");
    }

    @Override
    public boolean canSelectMore() {
        // With two teams selected this returns true and a third may be picked; with three it
        // returns false, so at most three teams are selected.
        return dataSource.getSelection().size() < 3;
    }

    @Override
    public void onSelectionChanged() {
        view.updateConfirmState(!dataSource.getSelection().isEmpty());
    }

    @Override
    public BunRecycleView.LoadListener getDataSource() {
        return dataSource;
    }

    @Override
    public boolean share() {
        HashMap<String, String> selection = dataSource.getSelection();
        // With nothing selected, a toast is shown and false is returned, so the fragment keeps the
        // screen open.
        if (selection.isEmpty()) {
            ToastUtils.showShort(AppContextHolder.getApplicationContextSafe(), AppContextHolder.getApplicationContextSafe().getString(R.string.lv));
            return false;
        }
        if (activityItem == null) {
            return false;
        }
        // One attachment is built once and reused for every message.
        ShareActivityAttachment attachment = new ShareActivityAttachment(activityItem);
        for (Map.Entry<String, String> entry : selection.entrySet()) {
            // Must be set before sendMessage2 so the topic provider returns this entry's team id.
            shareExtra = entry.getValue();
            String contactId = entry.getKey();
            IMMessage message = MessageBuilder.createCustomMessage(contactId, SessionTypeEnum.Team, attachment);
            messageSender.setSessionId(contactId);
            messageSender.sendMessage2(message, false);

            // Each message is broadcast locally with its group id to receivers registered for this
            // action.
            Intent intent = new Intent("action_send_shear_msg");
            intent.putExtra("group_id", contactId);
            intent.putExtra("message_info", message);
            LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).sendBroadcast(intent);
        }
        ToastUtils.showShort(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(R.string.bc));
        // Records the share with the number of teams, for example 2 when two teams were selected.
        new CircleActivityActionRepository().restoreActivity(activityItem.info.id, activityItem.type, selection.size());
        // Broadcasts the share count with item_position, which is -1 when the opening intent
        // lacked a position.
        Intent intent = new Intent("action_update_share_count");
        intent.putExtra("share_count", selection.size());
        intent.putExtra("item_position", itemPosition);
        LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).sendBroadcast(intent);
        return true;
    }
}
