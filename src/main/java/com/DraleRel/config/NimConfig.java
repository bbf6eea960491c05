package com.DraleRel.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.DraleRel.chat.push.NotificationClickHandler;
import com.DraleRel.circle.chat.attachment.CustomAttachParser;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * Set-up of the IM SDK (NetEase Yunxin) and the chat settings kept per session. The SDK is
 * configured in every process when the application starts and initialised on first use, before
 * the IM login.
 */
public class NimConfig {

    private static final String CHAT_PREFS_NAME = "nim_chat_config";
    private static final String KEY_PULL_HISTORY = "pull_history_";

    /**
     * Last IM login error code, 0 after a successful login.
     */
    public static int initState = 0;

    /**
     * Last error code of joining a circle's team, 0 when the last join went through.
     */
    public static int loginState = 0;

    /**
     * Format of recorded voice messages.
     */
    public static RecordType audioRecordType = RecordType.AAC;

    private static volatile boolean sdkInitialized = false;

    /**
     * Hands the SDK its options and the handler of taps on IM pushes; no account is logged in here
     * (ChatLoginHelper does that once the app login has IM credentials).
     */
    public static void initNim(Context context) {
        SDKOptions options = new SDKOptions();
        NIMClient.config(context, null, options);
        NIMPushClient.registerMixPushMessageHandler(new NotificationClickHandler());
    }

    /**
     * Initialises the SDK once and registers the parser of the app's custom message attachments.
     * Later calls do nothing.
     */
    public static synchronized void initSdk() {
        if (sdkInitialized) {
            return;
        }
        NIMClient.initSDK();
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        sdkInitialized = true;
    }

    /**
     * Whether the session's history must be pulled from the server the next time it is opened
     * (set after joining or quitting a circle's team, cleared after the first pull). False for a
     * session never set.
     */
    public static boolean getChatConfig(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        return chatPrefs().getBoolean(KEY_PULL_HISTORY + sessionId, false);
    }

    public static void updateChatConfig(String sessionId, boolean pullHistory) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        chatPrefs().edit().putBoolean(KEY_PULL_HISTORY + sessionId, pullHistory).apply();
    }

    private static SharedPreferences chatPrefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(CHAT_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
