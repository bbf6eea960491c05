/*
 * Drives a chat session: it sends text, voice, media and replies through ChatMessageSender, feeds
 * received and sent messages into the list adapter, and refreshes rows on upload progress and on
 * revocation. The constructor registers this object as the sender's listener and topic provider
 * and creates the adapter; attachView must follow before callbacks reach the view. On create it
 * subscribes to IM events and a gift broadcast. While resumed it marks the session as the open
 * chat and switches the volume stream; pause and destroy undo these steps. Camera captures keep
 * their file path in lastFilePath until onActivityResult sends it.
 */
package com.DraleRel.chat;

import android.arch.lifecycle.LifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.DraleRel.circle.chat.ChatMessageSender;
import com.DraleRel.circle.chat.attachment.ReplyAttachment;
import com.DraleRel.circle.chat.helper.CameraUtils;
import com.DraleRel.circle.chat.helper.GlideImageEngine;
import com.DraleRel.circle.chat.helper.ImageSizeFilter;
import com.DraleRel.circle.chat.helper.VideoSizeFilter;
import com.DraleRel.circle.chat.viewholder.MessageItem;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class LemonChatPresenter implements ILemonChatContract.ILemonChatPresenter, ChatMessageSender.TopicIdProvider, ChatMessageSender.MessageSendListener {
    protected String sessionId;
    /**
     * Field initialisers run before the constructor body, so getSessionType is called while the
     * subclass is still being constructed.
     */
    private ChatMessageSender chatSender = new ChatMessageSender(getSessionType());
    private ILemonChatContract.ChatListAdapter adapter;
    private ILemonChatContract.ChatView chatView;
    private String lastFilePath;
    private GiftReceiver giftReceiver;

    /**
     * Set to true in onDestroy; subclasses can read it.
     */
    protected boolean destroyed;

    public LemonChatPresenter() {
        chatSender.setListener(this);
        chatSender.setTopicIdProvider(this);
        adapter = createAdapter();
        // The listener calls chatView without a null check, so attachView must run before the
        // adapter reports a toggle.
        adapter.setToggleListener(new ILemonChatContract.StateListener() {
            @Override
            public void onStateChanged(boolean open) {
                chatView.updateSpacer(open);
            }
        });
    }

    @Override
    public void attachView(ILemonChatContract.ChatView view) {
        chatView = view;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Paired with the unsubscribe calls and the receiver removal in onDestroy.
        chatSender.observeTeamEvents(true);
        chatSender.observeMessageEvents(true);
        giftReceiver = new GiftReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_send_gift_msg");
        LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).registerReceiver(giftReceiver, filter);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // Skipped while sessionId is empty.
        if (!TextUtils.isEmpty(sessionId)) {
            // Tells the IM SDK which conversation is open; onPause resets it to none.
            NIMClient.getService(MsgService.class).setChattingAccount(sessionId, getSessionType());
        }
        // While this chat is resumed, the volume keys adjust the voice-call stream.
        chatView.getFragment().getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        chatView.getFragment().getActivity().setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        chatSender.observeTeamEvents(false);
        chatSender.observeMessageEvents(false);
        if (giftReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).unregisterReceiver(giftReceiver);
        }
        destroyed = true;
        // Broadcasts action_update_item with key_uid set to this session id, so receivers can
        // refresh anything keyed by it.
        Intent intent = new Intent("action_update_item");
        intent.putExtra("key_uid", sessionId);
        LocalBroadcastManager.getInstance(AppContextHolder.getApplicationContextSafe()).sendBroadcast(intent);
    }

    @Override
    public void restoreState(Bundle extras) {
        // extras is not read here; the call pushes whatever sessionId holds at call time to the
        // adapter and the sender.
        adapter.setSessionId(sessionId);
        chatSender.setSessionId(sessionId);
    }

    @Override
    public BunRecycleView.LoadListener getAdapter() {
        return adapter;
    }

    @Override
    public void onTextSent(String content) {
        chatSender.sendText(content);
        trackEvent("chat_clicksend", "txt", content.length());
    }

    @Override
    public void resendMessage(MessageItem item) {
        // The failed row is removed; the resent message comes back as a new row through
        // onMessageSent. The resend runs either way.
        if (adapter.removeMessage(item)) {
            chatView.getRecyclerView().removeItem(item.adapter);
        }
        chatSender.resendMessage(item.message);
        // Types that are not listed, and custom messages without a ReplyAttachment, are tracked
        // with an empty type.
        String msgType = "";
        switch (item.message.getMsgType()) {
            case image:
                msgType = "pic";
                break;
            case audio:
                msgType = "voice";
                break;
            case text:
                msgType = "txt";
                break;
            case video:
                msgType = "vid";
                break;
            case custom:
                if (item.message.getAttachment() instanceof ReplyAttachment) {
                    msgType = "reply";
                }
                break;
        }
        trackEvent("chat_clickresend", msgType, 0);
    }

    public abstract ILemonChatContract.ChatListAdapter createAdapter();

    @Override
    public void onImagePick() {
        // Opens the camera for a photo saved to a new file, and keeps its path for result code 23;
        // nothing happens if the file or the intent cannot be created.
        File mediaFile = CameraUtils.createMediaFile(true);
        if (mediaFile != null) {
            lastFilePath = mediaFile.getAbsolutePath();
            Intent captureIntent = CameraUtils.createCaptureIntent(chatView.getFragment().getActivity(), mediaFile, true);
            if (captureIntent != null) {
                chatView.getFragment().startActivityForResult(captureIntent, 23);
                trackEvent("chat_click_shotentry", "pic", 0);
            }
        }
    }

    @Override
    public void onCameraPick() {
        // Same as the photo capture, but records a video and uses result code 24.
        File mediaFile = CameraUtils.createMediaFile(false);
        if (mediaFile != null) {
            lastFilePath = mediaFile.getAbsolutePath();
            Intent captureIntent = CameraUtils.createCaptureIntent(chatView.getFragment().getActivity(), mediaFile, false);
            if (captureIntent != null) {
                chatView.getFragment().startActivityForResult(captureIntent, 24);
                trackEvent("chat_click_shotentry", "vid", 0);
            }
        }
    }

    @Override
    public void onVideoPick() {
        // Opens an image album picker for up to 9 images, each limited to 5 * 1024 * 1024 =
        // 5,242,880 bytes, with the original option; the paths come back under code 21.
        Matisse.from(chatView.getFragment())
                .choose(MimeType.ofImage())
                .theme(R.style.e3)
                .countable(false)
                .addFilter(new ImageSizeFilter(5 * 1024 * 1024))
                .maxSelectable(9)
                .originalEnable(true)
                .thumbnailScale(0.7f)
                .maxOriginalSize(5 * 1024 * 1024)
                .imageEngine(new GlideImageEngine())
                .showSingleMediaType(true)
                .forResult(21);
        trackEvent("chat_click_shotentry", "picalbum", 0);
    }

    @Override
    public void onMorePick() {
        // Opens a video album picker for one video, filtered by VideoSizeFilter with the two
        // limits; the path comes back under code 22.
        Matisse.from(chatView.getFragment())
                .choose(MimeType.ofVideo())
                .theme(R.style.e3)
                .countable(false)
                .thumbnailScale(0.7f)
                .addFilter(new VideoSizeFilter(300000, 20 * 1024 * 1024))
                .maxSelectable(1)
                .imageEngine(new GlideImageEngine())
                .showSingleMediaType(true)
                .forResult(22);
        trackEvent("chat_click_shotentry", "vidalbum", 0);
    }

    @Override
    public void onAudioRecorded(File file, long duration) {
        chatSender.sendAudio(file, duration);
        // The cast binds before the division, and the integer division truncates: 4500 gives 4.
        trackEvent("chat_clicksend", "voice", (int) duration / 1000);
    }

    @Override
    public void onReplySent(MessageItem reply, String content, String jump) {
        // A null reply sends nothing but is still tracked.
        if (reply != null) {
            chatSender.sendReply(reply.message, content, jump);
        }
        trackEvent("chat_clicksend", "reply", content.length());
    }

    @Override
    public void onCancel() {
        // Opens the gift screen for this topic and session; the last argument is true only for P2P
        // sessions.
        Navigator.openChatGift(chatView.getFragment().getContext(), 1, getTopicId(), sessionId, 0, "", (getSessionType() == SessionTypeEnum.P2P));
    }

    // 21/22: album picks, 23/24: camera photo/video captures
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment forwards only RESULT_OK here. Codes 23 and 24 send the file at lastFilePath
        // from the latest capture and pass it to the media scanner; video results track the
        // duration the sender returns.
        switch (requestCode) {
            case 21:
                if (data != null) {
                    chatSender.sendImages(Matisse.obtainPathResult(data));
                    trackEvent("chat_clicksend", "pic", 0);
                }
                break;
            case 22:
                if (data != null) {
                    int duration = chatSender.sendVideo(Matisse.obtainPathResult(data));
                    trackEvent("chat_clicksend", "vid", duration);
                }
                break;
            case 23:
                chatSender.sendImage(lastFilePath);
                CameraUtils.scanFile(lastFilePath);
                trackEvent("chat_clicksend", "pic", 0);
                break;
            case 24:
                int duration = chatSender.sendVideoFile(lastFilePath);
                CameraUtils.scanFile(lastFilePath);
                trackEvent("chat_clicksend", "vid", duration);
                break;
        }
    }

    @Override
    public void onMessagesReceived(List<IMMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            // Messages from other sessions are removed from the caller's list in place; if all of
            // them are removed, an empty list is still passed on.
            Iterator<IMMessage> iterator = messages.iterator();
            while (iterator.hasNext()) {
                if (!isCurrentSession(iterator.next())) {
                    iterator.remove();
                }
            }
            adapter.addMessages(messages, false);
        }
    }

    @Override
    public void onMessageSent(IMMessage message) {
        // A sent message is wrapped in a one-element list and marked as sent.
        List<IMMessage> messages = new ArrayList<>(1);
        messages.add(message);
        adapter.addMessages(messages, true);
    }

    @Override
    public void onProgress(String id, long current, long total) {
        // Example: 512 of 2048 gives 0.25 * 100 = 25. With a total of 0, the float division gives
        // NaN or infinity, which the cast turns into 0 or Integer.MAX_VALUE.
        int progress = (int) (current / (total * 1f) * 100);
        MessageItem item = adapter.updateMessageStatus(id, progress);
        // null means no row matched the id, so nothing is redrawn.
        if (item != null) {
            chatView.getRecyclerView().setItem(item.adapter, item);
        }
    }

    @Override
    public void onMessageRevoked(IMMessage message) {
        if (isCurrentSession(message)) {
            MessageItem item = adapter.updateMessage(message);
            if (item != null) {
                chatView.getRecyclerView().setItem(item.adapter, item);
            }
        }
    }

    private boolean isCurrentSession(IMMessage message) {
        // A null message never matches; both the session type and the session id must equal this
        // session's.
        return message != null && message.getSessionType() == getSessionType() && TextUtils.equals(message.getSessionId(), sessionId);
    }

    /**
     * Shows a gift message that was broadcast for this session's group_id through onMessageSent,
     * as if it had been sent here.
     */
    private class GiftReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_send_gift_msg")) {
                if (TextUtils.equals(intent.getStringExtra("group_id"), sessionId)) {
                    IMMessage msg = (IMMessage) intent.getSerializableExtra("message_info");
                    if (msg != null) {
                        onMessageSent(msg);
                    }
                }
            }
        }
    }

    /**
     * Subclasses report each event id with a type label and a count.
     */
    public abstract void trackEvent(String eventId, String index, int count);
}
