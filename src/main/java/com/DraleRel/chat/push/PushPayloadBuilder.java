/*
 * Builds the push payload map that NotificationClickHandler reads back on a notification tap;
 * getPushContent always returns null.
 */
package com.DraleRel.chat.push;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class PushPayloadBuilder {

    public String getPushContent(IMMessage message) {
        return null;
    }

    public Map<String, Object> buildPushExtras(IMMessage message, String topicID) {
        if (message == null) return null;

        Map<String, Object> payload = new HashMap<>();
        payload.put("nickName", message.getFromNick());
        // sessionType is stored as the enum's integer value.
        payload.put("sessionType", message.getSessionType().getValue());
        if (message.getSessionType() == SessionTypeEnum.Team) {
            payload.put("sessionID", message.getSessionId());
            payload.put("topicID", topicID);
        } else if (message.getSessionType() == SessionTypeEnum.P2P) {
            // For P2P the session id is the sender's account; other session types get no
            // sessionID, so the click handler returns false for them.
            payload.put("sessionID", message.getFromAccount());
        }
        return payload;
    }
}
