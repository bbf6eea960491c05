/*
 * Binds a message row that has nothing beyond the shared parts: the base status views, the bound
 * position stored on the item, and the time and sender header.
 */
package com.DraleRel.circle.chat.viewholder;

import android.view.View;

import com.DraleRel.supplier.ListItem;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class PlainMessageHolder extends BaseMessageHolder {

    public PlainMessageHolder(View itemView, boolean isMine) {
        super(itemView, isMine);
    }

    @Override
    public View createItemView(View views, ListItem item) {
        super.createItemView(views, item);
        if (item instanceof MessageItem) {
            final MessageItem messageItem = (MessageItem) item;
            // Stores the holder's bound position on the item, as GiftMessageHolder does.
            messageItem.adapter = position3;
            bindHeader(messageItem);
            IMMessage message = messageItem.message;
        }
        return views;
    }

    @Override
    public void onItemClicked(View v) {
    }
}
