// Stand-in for the NetEase IM SDK: a message's state as the logged-in account sees it.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail, read
}
