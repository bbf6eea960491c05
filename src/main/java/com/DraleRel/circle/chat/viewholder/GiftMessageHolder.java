/*
 * Binds a gift message row: the gift text from GiftAttachment, a background that marks whether it
 * has been read, and a tap that opens the gift. Tapping requires login. Own gifts with isP2PGift
 * set ignore the tap, and the first tap on an unread message marks it read, both on screen and in
 * the IM SDK's store, before the gift screen opens.
 */
package com.DraleRel.circle.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.circle.chat.attachment.GiftAttachment;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media2.Navigator;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.DraleRel.supplier.ListItem;

public class GiftMessageHolder extends BaseMessageHolder {
    public GiftMessageHolder(View itemView, boolean mine) {
        super(itemView, mine);
    }

    @Override
    public View createItemView(View views, ListItem item) {
        super.createItemView(views, item);
        if (item instanceof MessageItem) {
            MessageItem messageItem = (MessageItem) item;
            // Stores the holder's bound position on the item.
            messageItem.adapter = position3;
            bindHeader(messageItem);
            final IMMessage message = messageItem.message;
            if (message.getAttachment() instanceof GiftAttachment) {
                final GiftAttachment attachment = (GiftAttachment) message.getAttachment();
                TextView tips = (TextView) views.findViewById(R.id.pf);
                tips.setText(attachment.getMessage());
                // Runs after super's bindStatus, which shows the sending indicator for any status
                // but success; here read status hides it too.
                if (message.getStatus() == MsgStatusEnum.success || message.getStatus() == MsgStatusEnum.read) {
                    itemView.findViewById(R.id.uq).setVisibility(View.GONE);
                }
                final View bg = views.findViewById(R.id.ge);
                // Read messages get 0.6 alpha and the read background; any other status gets full
                // alpha and the unread background, each chosen by side.
                if (message.getStatus() != MsgStatusEnum.read) {
                    tips.setAlpha(1f);
                    bg.setBackgroundResource(isMine ? R.drawable.b1 : R.drawable.b8);
                } else {
                    tips.setAlpha(0.6f);
                    bg.setBackgroundResource(isMine ? R.drawable.b0 : R.drawable.b7);
                }
                bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginManager.getInstance().checkLogin(v.getContext(), new LoginFrom("chat_redbag"))) {
                            // Own gifts with isP2PGift set do nothing on tap and stay unread.
                            if (isMine && attachment.isP2PGift()) {
                                return;
                            }
                            // Only the first tap changes the status; updateIMMessageStatus stores
                            // it so later binds draw the read style.
                            if (message.getStatus() != MsgStatusEnum.read) {
                                message.setStatus(MsgStatusEnum.read);
                                bg.setBackgroundResource(isMine ? R.drawable.b0 : R.drawable.b7);
                                NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                            }
                            Navigator.openChatGift(v.getContext(),  2, "", message.getSessionId(), attachment.getId(), attachment.getUuid(), attachment.isP2PGift());
                        }
                    }
                });
            }
        }
        return views;
    }

    /**
     * Row clicks are left empty; the gift reacts only through the background's listener.
     */
    @Override
    public void onItemClicked(View v) {
    }
}
