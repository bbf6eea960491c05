/*
 * Handles taps on mixed-push notifications by rebuilding a placeholder IM message from the payload
 * and opening the splash screen with it. It reads the nickName, sessionType, sessionID and topicID
 * keys that PushPayloadBuilder writes.
 */
package com.DraleRel.chat.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.DraleRel.splash.SplashActivity;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationClickHandler implements MixPushMessageHandler {

    @Override
    public boolean cleanMixPushNotifications(int pushType) {
        return false;
    }

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payLoad) {
        String sessionID = payLoad.get("sessionID");
        String sessionType = payLoad.get("sessionType");
        String nickName = payLoad.get("nickName");

        // Without a session id or a session type, the click is reported as not handled.
        if (sessionID == null || sessionType == null) {
            return false;
        }

        // A non-numeric sessionType throws NumberFormatException here.
        int sessionTypeVal = Integer.valueOf(sessionType);
        ArrayList<IMMessage> messages2Notify = new ArrayList<>();
        SessionTypeEnum sessionTypeEnum = SessionTypeEnum.typeOfValue(sessionTypeVal);
        // The empty message, with time 0, carries only the session target, and the sender's
        // nickname is stored as its from-account.
        IMMessage message = MessageBuilder.createEmptyMessage(sessionID, sessionTypeEnum, 0L);
        message.setFromAccount(nickName);
        if (sessionTypeEnum == SessionTypeEnum.Team) {
            Map<String, Object> pushContent = new HashMap<>();
            // For team sessions the topic id is copied into the remote extension, as null when the
            // payload lacks it.
            pushContent.put("topicID", payLoad.get("topicID"));
            message.setRemoteExtension(pushContent);
        }
        messages2Notify.add(message);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, SplashActivity.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is required whenever the handler's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages2Notify);
        context.startActivity(intent);
        return true;
    }
}
