// Stand-in for the NetEase IM SDK: options given to NIMClient.config; the stand-in reads the storage folder only.
// The app key names the app on the IM server; the stand-in's one server needs none.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    /** folder for the SDK's files (thumbnails, voice recordings); the app's external cache when not set */
    public String sdkStorageRootPath;
}
