/*
 * Routes an app launch intent to the screen a deep link or notification asks for, and records
 * where the launch came from for stats. handlePushIntent tries handlers in a fixed order
 * (deep-link URI, a first configured push action, IM notification, a second configured push action
 * that loads remote data, local push), and the first one that accepts the intent wins. Push
 * payloads carry a type ("1" deep link, "2" web view) and a schema that Navigator opens, while IM
 * payloads open a one-to-one chat or a group topic instead. The launch origin is kept as static
 * state on StatEntity.
 */
package com.DraleRel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.DraleRel.fcm.remote.RemoteDataLoader;
import com.DraleRel.login.LoginManager;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds only static methods and no state of its own; the shared state it touches is StatEntity's
 * activity origin.
 */
public class PushLaunchHandler {

    /**
     * Handle launch from deep link, push or local push
     *
     * @param intent  The launch {@link Intent}
     * @param context Android context
     * @return Whether the intent was handled
     */
    public static boolean handlePushIntent(Intent intent, Context context) {
        boolean launchHandled = false;
        // A null intent and an intent no handler accepts both set the origin to "app" and return
        // false.
        if (intent == null) {
            StatEntity.setActivityFrom("app");
        } else if (handleUriIntent(intent, context)) {
            launchHandled = true;
        } else if (handleGcmIntent(intent, context)) {
            reportPushLaunch("fcm");
            launchHandled = true;
        } else if (handleNimIntent(intent, context)) {
            reportPushLaunch("im");
            launchHandled = true;
        } else if (handleFcmIntent(intent, context)) {
            reportPushLaunch("fcm");
            launchHandled = true;
        } else if (handleLocalPushIntent(intent, context)) {
            // Local pushes log the launch with source "local" and no push sub-type.
            StatTracker.logStat("launch", new StatEntity("", "local"));
            launchHandled = true;
        } else {
            StatEntity.setActivityFrom("app");
        }
        return launchHandled;
    }

    private static void reportPushLaunch(String srcType) {
        StatTracker.logStat("launch", new StatEntity("", "push", srcType));
    }

    private static boolean handleUriIntent(Intent intent, Context context) {
        boolean launchHandled = false;
        Uri uri = intent.getData();
        if (uri != null) {
            String action = intent.getAction();
            // The custom action is read from a string resource and matched case-insensitively,
            // with ACTION_VIEW also accepted; a URI with any other action, or none, falls through
            // to the next handlers.
            String scheme = context.getResources().getString(R.string.b7);
            if (!TextUtils.isEmpty(action) && (action.equalsIgnoreCase(scheme) || action.equalsIgnoreCase(Intent.ACTION_VIEW))) {
                Navigator.openDeepLink(context, uri.toString());
                launchHandled = true;
            }
        }
        return launchHandled;
    }

    private static boolean handleGcmIntent(Intent intent, Context context) {
        String action = intent.getAction();
        boolean launchHandled;
        // Only an exact, case-sensitive match on the configured action counts; the origin becomes
        // "gcm" and push_id is logged before the payload decides the result. If the payload opens
        // nothing, this returns false and handlePushIntent tries the next handlers, with the stat
        // already logged.
        if (!TextUtils.isEmpty(action) && action.equals(context.getString(R.string.b3))) {
            StatEntity.setActivityFrom("gcm");
            String pushId = intent.getStringExtra("push_id");
            StatTracker.logStat("push_handle", new StatEntity("gcm", "", pushId, ""));
            launchHandled = handlePushPayload(intent, context);
        } else {
            launchHandled = false;
        }
        return launchHandled;
    }

    @SuppressWarnings("all")
    private static boolean handlePushPayload(Intent intent, Context context) {
        boolean launchHandled = false;
        // push_type picks the target: "1" opens push_schema as a deep link, "2" opens it with
        // openLemonWebView and the true flag; any other type, or an empty schema, opens nothing
        // and returns false. Example: type "2" with a page URL as schema returns true after the
        // web view opens.
        String schemaType = intent.getStringExtra("push_type");
        String schema = intent.getStringExtra("push_schema");
        LogUtils.d("FcmService", "pushType: " + schemaType);
        LogUtils.d("FcmService", "schema: " + schema);
        if (!TextUtils.isEmpty(schema)) {
            switch (schemaType) {
                case "2":
                    Navigator.openLemonWebView(context, schema, true);
                    launchHandled = true;
                    break;
                case "1":
                    Navigator.openDeepLink(context, schema);
                    launchHandled = true;
                    break;
            }
        }
        return launchHandled;
    }

    private static boolean handleLocalPushIntent(Intent intent, Context context) {
        String action = intent.getAction();
        boolean launchHandled;
        // Local pushes set no activity origin; they log "local" with the report_label extra as
        // sub-type, then share handlePushPayload with the other push action.
        if (!TextUtils.isEmpty(action) && action.equals(context.getString(R.string.b5))) {
            String pushId = intent.getStringExtra("push_id");
            String srcType = intent.getStringExtra("report_label");
            StatTracker.logStat("push_handle", new StatEntity("local", srcType, pushId, ""));
            launchHandled = handlePushPayload(intent, context);
        } else {
            launchHandled = false;
        }
        return launchHandled;
    }

    private static boolean handleFcmIntent(Intent intent, Context context) {
        String action = intent.getAction();
        boolean launchHandled;
        // Unlike the other push actions this one always returns true: it hands the push_extra
        // string to RemoteDataLoader, and when the loader runs its callback a login refresh is
        // posted through TaskExecutor. Nothing is opened here directly.
        if (!TextUtils.isEmpty(action) && action.equals(context.getString(R.string.b4))) {
            String pushId = intent.getStringExtra("push_id");
            String pushData = intent.getStringExtra("push_extra");
            StatEntity.setActivityFrom("gcm");
            StatTracker.logStat("push_handle", new StatEntity("gcm", "", pushId, ""));
            new RemoteDataLoader().load(context, pushData, new Runnable() {
                @Override
                public void run() {
                    TaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            LoginManager.getInstance().refresh(context);
                        }
                    });
                }
            });
            launchHandled = true;
        } else {
            launchHandled = false;
        }
        return launchHandled;
    }

    public static boolean handleNimIntent(Intent intent, Context context) {
        boolean launchHandled;
        // The intent is claimed (returns true) even when context is not MainActivity; only
        // MainActivity sets the origin "yx" and navigates. The mixed-push intent below follows the
        // same rule with origin "yxgcm".
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            if (context instanceof MainActivity) {
                StatEntity.setActivityFrom("yx");
                handleNimNotifyContent(intent, context);
            }
            launchHandled = true;
        } else if (NIMClient.getService(MixPushService.class).isFCMIntent(intent)) {
            if (context instanceof MainActivity) {
                StatEntity.setActivityFrom("yxgcm");
                String payload = NIMClient.getService(MixPushService.class).parseFCMPayload(intent);
                handleNimMixPushPayload(payload, context);
            }
            launchHandled = true;
        } else {
            launchHandled = false;
        }
        return launchHandled;
    }

    @SuppressWarnings("unchecked")
    private static void handleNimNotifyContent(Intent intent, Context context) {
        // The extra is removed right after reading, so handling the same intent object again does
        // not reopen the chat.
        final ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");

        // Only a single message is acted on; a list with zero or several messages opens nothing.
        if (messages != null && messages.size() == 1) {
            IMMessage message = messages.get(0);
            if (message != null) {
                String id = message.getSessionId();
                // Session types other than P2P and Team open nothing.
                switch (message.getSessionType()) {
                    case P2P:
                        int type = 1;
                        // Session IDs starting with "wegoo_" open as chat type 2 and count as
                        // "assistant"; any other P2P session is type 1 and counts as "p2p".
                        // Example: "wegoo_abc" opens type 2.
                        if (id.startsWith("wegoo_")) {
                            type = 2;
                            StatTracker.logStat("push_handle", new StatEntity("assistant", "", "", ""));
                        } else {
                            StatTracker.logStat("push_handle", new StatEntity("p2p", "", "", ""));
                        }
                        // A tapped push's placeholder has no sender nick; it carries the nick as its from account.
                        String nick = TextUtils.isEmpty(message.getFromNick()) ? message.getFromAccount() : message.getFromNick();
                        Navigator.openLemonChat(context, type, nick, id, "push", false);
                        break;
                    case Team:
                        // The topic comes from the remote extension key topicID only when it is a
                        // String; otherwise an empty topic ID is passed along with the team
                        // session ID.
                        String topicId = "";
                        Map<String, Object> map = message.getRemoteExtension();
                        if (map != null) {
                            Object id0 = map.get("topicID");
                            if (id0 instanceof String) {
                                topicId = id0.toString();
                            }
                        }
                        StatTracker.logStat("push_handle", new StatEntity("group", "", "", ""));
                        Navigator.openCircleDetailByTopic(context, topicId, id);
                        break;
                }
            }
        }
    }

    private static void handleNimMixPushPayload(String payload, Context context) {
        // The payload is parsed into a Map keyed by field name; when both sessionID and
        // sessionType are non-empty it is routed as a chat, otherwise it is read as a push_type
        // and push_schema payload.
        Map<String, String> map = new Gson().fromJson(payload, Map.class);
        String id = map.get("sessionID");
        String type = map.get("sessionType");
        String nick = map.get("nickName");
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
            // sessionType is a numeric string converted through SessionTypeEnum.typeOfValue; as in
            // handleNimNotifyContent, only P2P and Team open a screen.
            switch (SessionTypeEnum.typeOfValue(Integer.valueOf(type))) {
                case P2P:
                    int type0 = 1;
                    if (id.startsWith("wegoo_")) {
                        type0 = 2;
                        StatTracker.logStat("push_handle", new StatEntity("assistant", "", "", ""));
                    } else {
                        StatTracker.logStat("push_handle", new StatEntity("p2p", "", "", ""));
                    }
                    Navigator.openLemonChat(context, type0, nick, id, "push", false);
                    break;
                case Team:
                    // Here the topic ID comes straight from the payload's topicID, and the chat
                    // nick above from nickName.
                    String topicId = map.get("topicID");
                    StatTracker.logStat("push_handle", new StatEntity("group", "", "", ""));
                    Navigator.openCircleDetailByTopic(context, topicId, id);
                    break;
            }
        } else {
            String pushType = map.get("push_type");
            String pushSchema = map.get("push_schema");
            if (!TextUtils.isEmpty(pushSchema)) {
                // The push type is first mapped to an index ("1" to 0, "2" to 1, anything else
                // stays -1) and the index then picks the action, so "1" opens a deep link and "2"
                // the web view, as in handlePushPayload, while -1 opens nothing.
                int index = -1;
                switch (pushType) {
                    case "2":
                        index = 1;
                        break;
                    case "1":
                        index = 0;
                        break;
                }
                switch (index) {
                    case 0:
                        Navigator.openDeepLink(context, pushSchema);
                        break;
                    case 1:
                        Navigator.openLemonWebView(context, pushSchema, true);
                        break;
                }
            }
        }
    }

}
