/*
 * Wraps one IM message as a chat list item with per-row state; MessageAdapter sets unsupported,
 * and holders overwrite adapter, which starts at -1.
 */
package com.DraleRel.circle.chat.viewholder;

import com.DraleRel.supplier.ListItem;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageItem implements ListItem {

    public IMMessage message;
    public IMMessage originalMessage;
    public int position;
    public boolean flagged;
    // set when the message type cannot be displayed
    public boolean unsupported;
    public boolean hidden;
    public String senderName;

    public int adapter = -1;

    public MessageItem(IMMessage message) {
        this.message = message;
    }
}
