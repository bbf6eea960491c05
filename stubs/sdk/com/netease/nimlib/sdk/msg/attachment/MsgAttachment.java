// Stand-in for the NetEase IM SDK: a message's attachment; custom ones are sent as their toJson text and read back by the app's parser.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
