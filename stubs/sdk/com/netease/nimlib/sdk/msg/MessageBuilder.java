// Stand-in for the NetEase IM SDK: builds new outgoing messages (from the logged-in account, status sending).
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.sdk.StandInServer;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * Each file factory fills an attachment from the local file (path, size, and a display name that
 * defaults to the file name) and passes it to StandInServer.newMessage with the current time; only
 * createEmptyMessage takes its time from the caller. Image size is read by decoding bounds only,
 * so an unreadable file gives 0 by 0.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return StandInServer.newMessage(sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        ImageAttachment attachment = new ImageAttachment();
        fillFile(attachment, file, displayName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        attachment.setWidth(Math.max(options.outWidth, 0));
        attachment.setHeight(Math.max(options.outHeight, 0));
        return StandInServer.newMessage(sessionId, sessionType, MsgTypeEnum.image, null, attachment, System.currentTimeMillis());
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        AudioAttachment attachment = new AudioAttachment();
        fillFile(attachment, file, null);
        attachment.setDuration(duration);
        return StandInServer.newMessage(sessionId, sessionType, MsgTypeEnum.audio, null, attachment, System.currentTimeMillis());
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                               int width, int height, String displayName) {
        VideoAttachment attachment = new VideoAttachment();
        fillFile(attachment, file, displayName);
        attachment.setDuration(duration);
        attachment.setWidth(width);
        attachment.setHeight(height);
        return StandInServer.newMessage(sessionId, sessionType, MsgTypeEnum.video, null, attachment, System.currentTimeMillis());
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return StandInServer.newMessage(sessionId, sessionType, MsgTypeEnum.custom, null, attachment, System.currentTimeMillis());
    }

    /** a placeholder that only names a session and a time (no sender), e.g. as the anchor of a history query */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return StandInServer.newMessage(sessionId, sessionType, MsgTypeEnum.undef, null, null, time);
    }

    private static void fillFile(FileAttachment attachment, File file, String displayName) {
        attachment.setPath(file.getAbsolutePath());
        attachment.setSize(file.length());
        attachment.setDisplayName(displayName != null ? displayName : file.getName());
    }
}
