// Stand-in for the NetEase IM SDK: the IMMessage that MessageBuilder makes and the services store and hand out.
// Copies (what is stored, sent and handed to observers) carry their attachment through toJson and back: custom
// attachments through the parser the app registered, file attachments through the stand-in's own reader.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

final class MessageImpl implements IMMessage {
    String uuid;
    String sessionId;
    SessionTypeEnum sessionType;
    String fromAccount;
    String fromNick;
    MsgTypeEnum msgType;
    String content;
    MsgAttachment attachment;
    MsgStatusEnum status = MsgStatusEnum.sending;
    MsgDirectionEnum direct = MsgDirectionEnum.Out;
    AttachStatusEnum attachStatus = AttachStatusEnum.def;
    long time;
    /** order of storing, to sort messages of the same time */
    long seq;
    Map<String, Object> remoteExtension;
    Map<String, Object> localExtension;
    String pushContent;
    Map<String, Object> pushPayload;

    /** a copy; send drops what stays on this device (the attachment's local path, the local extension) */
    MessageImpl copy(boolean send) {
        MessageImpl copy = new MessageImpl();
        copy.uuid = uuid;
        copy.sessionId = sessionId;
        copy.sessionType = sessionType;
        copy.fromAccount = fromAccount;
        copy.fromNick = fromNick;
        copy.msgType = msgType;
        copy.content = content;
        copy.attachment = copyAttachment(attachment, send);
        copy.status = status;
        copy.direct = direct;
        copy.attachStatus = attachStatus;
        copy.time = time;
        copy.seq = seq;
        copy.remoteExtension = copyMap(remoteExtension);
        copy.localExtension = send ? null : copyMap(localExtension);
        copy.pushContent = pushContent;
        copy.pushPayload = copyMap(pushPayload);
        return copy;
    }

    static MsgAttachment copyAttachment(MsgAttachment attachment, boolean send) {
        if (attachment == null || attachment instanceof NotificationAttachment) {
            return attachment;
        }
        String json = attachment.toJson(send);
        if (attachment instanceof FileAttachment) {
            return StandInServer.parseFileAttachment((FileAttachment) attachment, json);
        }
        MsgAttachmentParser parser = StandInServer.parser;
        return parser != null ? parser.parse(json) : null;
    }

    private static Map<String, Object> copyMap(Map<String, Object> map) {
        return map != null ? new HashMap<>(map) : null;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public void setFromAccount(String account) {
        fromAccount = account;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }
}
