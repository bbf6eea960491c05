// Stand-in for the NetEase IM SDK: the entry point. config starts the client (a new process: logged out, no
// observers; the in-memory server's data stay), getService hands out the service implementations backed by
// StandInServer, getStatus tells the login state.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private NIMClient() {
    }

    /** keeps the context and options; with login info it logs that account in at once */
    public static void config(Context context, LoginInfo info, SDKOptions options) {
        StandInServer.context = context != null ? context.getApplicationContext() : null;
        StandInServer.options = options;
        StandInServer.resetClient();
        if (info != null) {
            getService(AuthService.class).login(info).setCallback(null);
        }
    }

    /** starts the SDK after config; the in-memory server needs no start */
    public static void initSDK() {
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(StandInServer.SERVICES.get(clazz));
    }

    public static StatusCode getStatus() {
        return StandInServer.status;
    }

    /** turns the status-bar notice of new messages on or off (kept; the stand-in shows none) */
    public static void toggleNotification(boolean on) {
        StandInServer.notificationEnabled = on;
    }
}
