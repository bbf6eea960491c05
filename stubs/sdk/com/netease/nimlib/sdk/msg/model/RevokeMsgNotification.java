// Stand-in for the NetEase IM SDK: notice of a revoked message (the stand-in revokes none).
package com.netease.nimlib.sdk.msg.model;

public interface RevokeMsgNotification {
    IMMessage getMessage();
}
