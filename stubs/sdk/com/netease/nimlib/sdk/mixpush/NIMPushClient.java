// Stand-in for the NetEase IM SDK: takes the app's MixPushMessageHandler (the stand-in has no third-party push channel that would call it).
package com.netease.nimlib.sdk.mixpush;

public final class NIMPushClient {
    static MixPushMessageHandler handler;

    private NIMPushClient() {
    }

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }
}
