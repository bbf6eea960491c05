/*
 * Builds NIM SDK messages of each kind (text, audio, image, video and reply) for one session and
 * sends every one through sendMessage2. For a fresh send, sendMessage2 adds push data and, in team
 * sessions, a topic ID extension. The session ID, listener and topic provider are set after
 * construction, so setSessionId must run before any send, or messages are built with a null
 * session ID. The class also holds SDK observers for team membership, incoming messages,
 * attachment progress, status and revocation. observeTeamEvents and observeMessageEvents register
 * or unregister these observers as groups. Sending and all observers report to the same single
 * MessageSendListener.
 */
package com.DraleRel.circle.chat;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.DraleRel.chat.push.PushPayloadBuilder;
import com.DraleRel.circle.chat.attachment.ReplyAttachment;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息发送辅助类，用于处理各类消息的发送逻辑
 */
public class ChatMessageSender {
    
    /**
     * Target ID passed to every MessageBuilder call; it stays null until setSessionId runs.
     */
    private String sessionId;
    private SessionTypeEnum sessionType;
    /**
     * Supplies the push content and payload that attachPushInfo puts on outgoing messages.
     */
    private PushPayloadBuilder pushHelper;

    /**
     * Optional. When set, its topic ID goes into the push extras and, for team sessions, into the
     * message's remote extension.
     */
    private TopicIdProvider topicIdProvider;
    /**
     * Single receiver for send notifications and every observer event. Each call site checks it
     * for null, so with no listener these events are dropped.
     */
    private MessageSendListener listener;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setListener(MessageSendListener listener) {
        this.listener = listener;
    }

    public void setTopicIdProvider(TopicIdProvider topicIdProvider) {
        this.topicIdProvider = topicIdProvider;
    }

    /**
     * The session type is fixed for each instance; the session ID can change later through
     * setSessionId.
     */
    public ChatMessageSender(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
        this.pushHelper = new PushPayloadBuilder();
    }

    public void sendText(String content) {
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, content);
        sendMessage2(message, false);
    }

    public void sendAudio(File audioFile, long duration) {
        IMMessage message = MessageBuilder.createAudioMessage(sessionId, sessionType, audioFile, duration);
        sendMessage2(message, false);
    }

    /**
     * Sends one image message per path, in list order. Null or empty input sends nothing.
     */
    public void sendImages(List<String> imagePaths) {
        if (imagePaths == null || imagePaths.isEmpty()) return;
        
        for (String path : imagePaths) {
            File imageFile = new File(path);
            IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionType, imageFile, imageFile.getName());
            ((ImageAttachment) message.getAttachment()).setPath(path);
            NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
            sendMessage2(message, false);
        }
    }

    /**
     * Single-path form of sendImages; a null or empty path sends nothing.
     */
    public void sendImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return;
        
        File imageFile = new File(imagePath);
        IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionType, imageFile, imageFile.getName());
        ((ImageAttachment) message.getAttachment()).setPath(imagePath);
        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
        sendMessage2(message, false);
    }

    /**
     * Uses only the first path and ignores any further entries. Returns the duration in whole
     * seconds. It returns 0 for empty input or when no player could be created.
     */
    public int sendVideo(List<String> videoPaths) {
        if (videoPaths == null || videoPaths.isEmpty()) return 0;

        File videoFile = new File(videoPaths.get(0));
        int duration = 0;
        
        // The player is used only to read the duration and frame size. If it cannot be created,
        // all three values fall back to 0 and the message is still sent.
        MediaPlayer player = createPlayer(videoFile);
        long durationMs = player == null ? 0L : player.getDuration();
        int height = player == null ? 0 : player.getVideoHeight();
        int width = player == null ? 0 : player.getVideoWidth();
        
        IMMessage message = MessageBuilder.createVideoMessage(sessionId, sessionType, videoFile, durationMs, width, height, videoFile.getName());
        ((VideoAttachment) message.getAttachment()).setPath(videoPaths.get(0));
        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
        sendMessage2(message, false);

        if (player != null) {
            player.release();
        }
        // Milliseconds are truncated to whole seconds: 12500 ms gives 12, and 999 ms gives 0.
        duration = (int) (durationMs / 1000);
        
        return duration;
    }

    /**
     * Same as sendVideo for a single path, but with no empty check. Returns whole seconds.
     */
    public int sendVideoFile(String videoPath) {
        File videoFile = new File(videoPath);
        
        MediaPlayer player = createPlayer(videoFile);
        long duration = player == null ? 0L : player.getDuration();
        int height = player == null ? 0 : player.getVideoHeight();
        int width = player == null ? 0 : player.getVideoWidth();
        
        IMMessage message = MessageBuilder.createVideoMessage(sessionId, sessionType, videoFile, duration, width, height, videoFile.getName());
        ((VideoAttachment) message.getAttachment()).setPath(videoPath);
        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
        sendMessage2(message, false);

        if (player != null) {
            player.release();
        }
        
        return (int) (duration / 1000);
    }

    /**
     * Wraps the replied message, its author and the reply text in a ReplyAttachment. The same text
     * is also set as the message content, so it exists outside the attachment as well.
     */
    public void sendReply(IMMessage repliedMessage, String replyContent, String replyFrom) {
        ReplyAttachment attachment = new ReplyAttachment(repliedMessage, replyFrom, replyContent);
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, attachment);
        message.setContent(replyContent);
        sendMessage2(message, false);
    }

    /**
     * Returns null when MediaPlayer.create fails or throws; callers treat null as unknown
     * metadata.
     */
    private MediaPlayer createPlayer(File audioFile) {
        MediaPlayer player = null;
        try {
            player = MediaPlayer.create(AppContextHolder.getApplicationContextSafe(), Uri.fromFile(audioFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }

    /**
     * Every send passes through here. On a fresh send (isResend false), push data is attached,
     * plus a remote extension holding only topicID in team sessions that have a provider. Resends
     * skip both steps and send the message as it is.
     */
    public void sendMessage2(final IMMessage message, boolean isResend) {
        if (!isResend) {
            attachPushInfo(message);
            if (sessionType == SessionTypeEnum.Team && topicIdProvider != null) {
                Map<String, Object> extension = new HashMap<>();
                extension.put("topicID", topicIdProvider.getTopicId());
                // This replaces any remote extension the message already carried.
                message.setRemoteExtension(extension);
            }
        }

        NIMClient.getService(MsgService.class).sendMessage(message, isResend).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // On result code 7101, the message gets a local extension with block set to true
                // and is saved back through updateIMMessage. This replaces any existing local
                // extension.
                if (code == 7101) {
                    Map<String, Object> localExtension = new HashMap<>();
                    localExtension.put("block", true);
                    message.setLocalExtension(localExtension);
                    NIMClient.getService(MsgService.class).updateIMMessage(message);
                }
            }
        });
        
        // Runs right after the send is issued, without waiting for the SDK callback. So
        // onMessageSent does not mean the server accepted the message.
        if (listener != null) {
            listener.onMessageSent(message);
        }
    }

    /**
     * Marks the message as sending, then passes isResend true, so push info and the topic
     * extension are not added again.
     */
    public void resendMessage(IMMessage message) {
        message.setStatus(MsgStatusEnum.sending);
        sendMessage2(message, true);
    }

    /**
     * Empty push content and a null payload are left unset, so they do not overwrite the message's
     * fields. Without a topic provider, the extras are built with an empty topic ID.
     */
    private void attachPushInfo(IMMessage message) {
        String pushContent = pushHelper.getPushContent(message);
        Map<String, Object> pushPayload = pushHelper.buildPushExtras(message, topicIdProvider != null ? topicIdProvider.getTopicId() : "");
        
        if (!TextUtils.isEmpty(pushContent)) {
            message.setPushContent(pushContent);
        }
        if (pushPayload != null) {
            message.setPushPayload(pushPayload);
        }
    }

    private Observer<List<Team>> teamListObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            onTeamListChanged(teams);
        }

        public void onTeamListChanged(List<Team> teams) {
        }
    };

    private Observer<Team> teamObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            onTeamChanged(team);
        }

        public void onTeamChanged(Team team) {
        }
    };

    private Observer<List<TeamMember>> memberAddObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> teamMembers) {
            onMemberAdded(teamMembers);
        }

        // A list holding only the current user's account is ignored. Any other list is reported
        // with its size: [self] sends nothing, while [self, other] sends onMemberCountChanged(2,
        // true).
        public void onMemberAdded(List<TeamMember> teamMembers) {
            if (teamMembers.size() != 1 || !TextUtils.equals(teamMembers.get(0).getAccount(), User.getInstance().getYunxinAccount())) {
                if (listener != null) {
                    listener.onMemberCountChanged(teamMembers.size(), true);
                }
            }
        }
    };

    private Observer<List<TeamMember>> memberRemoveObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> teamMembers) {
            onMemberRemoved(teamMembers);
        }

        // Forwards the number of removed members with isAdded set to false.
        public void onMemberRemoved(List<TeamMember> teamMembers) {
            if (listener != null) {
                listener.onMemberCountChanged(teamMembers.size(), false);
            }
        }
    };

    private Observer<List<IMMessage>> messagesObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            onMessagesReceived(messages);
        }

        public void onMessagesReceived(List<IMMessage> messages) {
            if (listener != null) {
                listener.onMessagesReceived(messages);
            }
        }
    };

    private Observer<AttachmentProgress> progressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            onProgress(progress);
        }

        // Passes on the attachment UUID along with the transferred and total counts.
        public void onProgress(AttachmentProgress progress) {
            if (listener != null) {
                listener.onProgress(progress.getUuid(), progress.getTransferred(), progress.getTotal());
            }
        }
    };

    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            onStatusChanged(message);
        }

        public void onStatusChanged(IMMessage message) {
            if (listener != null) {
                listener.onMessageRevoked(message);
            }
        }
    };

    private Observer<RevokeMsgNotification> revokeObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification notification) {
            onMessageRevoked(notification);
        }

        // Notifications that have no message are dropped.
        public void onMessageRevoked(RevokeMsgNotification notification) {
            if (listener != null && notification != null && notification.getMessage() != null) {
                listener.onMessageRevoked(notification.getMessage());
            }
        }
    };

    /**
     * Pass true to register and false to unregister. The same observer objects are used both ways,
     * so a false call removes what a true call added. memberAddObserver receives member-update
     * events.
     */
    public void observeTeamEvents(boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamObserver, register);
        NIMClient.getService(TeamServiceObserver.class).observeMemberUpdate(memberAddObserver, register);
        NIMClient.getService(TeamServiceObserver.class).observeMemberRemove(memberRemoveObserver, register);
    }

    /**
     * Each of the four message observers stays registered with the SDK until a matching call with
     * false.
     */
    public void observeMessageEvents(boolean register) {
        MsgServiceObserve msgObserver = NIMClient.getService(MsgServiceObserve.class);
        msgObserver.observeReceiveMessage(messagesObserver, register);
        msgObserver.observeMsgStatus(statusObserver, register);
        msgObserver.observeAttachmentProgress(progressObserver, register);
        msgObserver.observeRevokeMessage(revokeObserver, register);
    }

    /**
     * Receives send notifications and every event forwarded by the observers above.
     */
    public interface MessageSendListener {
        void onMessageSent(IMMessage message);
        void onMemberCountChanged(int count, boolean isAdded);
        void onMessagesReceived(List<IMMessage> messages);
        void onProgress(String attachId, long current, long total);
        void onMessageRevoked(IMMessage message);
    }

    /**
     * The topic ID is read again on each send, so a change takes effect on the next message.
     */
    public interface TopicIdProvider {
        String getTopicId();
    }
}
