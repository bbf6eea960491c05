// Stand-in for the NetEase IM SDK: notice of a revoked message (StandInServer.revoke sends it).
package com.netease.nimlib.sdk.msg.model;

public interface RevokeMsgNotification {
    IMMessage getMessage();
}
