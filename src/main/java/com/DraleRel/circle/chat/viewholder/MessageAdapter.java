/*
 * Decides how each chat list item is drawn and builds the views for it. getItemViewType classifies
 * a message by its IM type, its direction and, for custom messages, the attachment subtype.
 * Anything it cannot show is flagged unsupported and drawn as text. createViewHolder then calls
 * createItemView to inflate the layout for that type. It wraps the view in the holder for the same
 * type, passes the outgoing flag and copies in the two listeners. The type constants are the
 * shared key between these three switches, so a new kind needs a case in each.
 */
package com.DraleRel.circle.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.chat.p2p.systemmsg.SystemMsgHolder;
import com.DraleRel.circle.chat.attachment.CustomAttachment;
import com.DraleRel.circle.chat.attachment.GiftAttachment;
import com.DraleRel.circle.chat.attachment.ShareActivityAttachment;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageAdapter extends EmptyViewFactory {

    /**
     * Both listeners are handed to each BaseMessageHolder only when createViewHolder builds it.
     * They must be set before holders are created, because later changes do not reach existing
     * holders.
     */
    private BaseMessageHolder.ContentListener itemClickListener;
    private BaseMessageHolder.ResendListener longClickListener;

    /**
     * Returns this so setup calls can be chained; setResendListener returns nothing.
     */
    public MessageAdapter setContentListener(BaseMessageHolder.ContentListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public void setResendListener(BaseMessageHolder.ResendListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Text, image/video and audio map to a type that depends on direction, and notifications map
     * to one shared type. Custom messages split by attachment type: 1 reply, 2 share card, 3 gift,
     * 4 opened gift, 5 system message. For example, an outgoing custom message of type 2 with
     * share type guess yields 7.
     */
    @Override
    public int getItemViewType(ListItem item) {
        // Non-message items get type 0 and never receive the unsupported flag.
        if (!(item instanceof MessageItem)) {
            return 0;
        }
        IMMessage msg = ((MessageItem) item).message;
        MsgTypeEnum msgType = msg.getMsgType();
        switch (msgType) {
            case text:
                return isOutgoing(msg) ? TYPE_OUTGOING_TEXT : TYPE_INCOMING_TEXT;
            case image:
            case video:
                // gif is shown as unsupported
                if (!TextUtils.equals(msg.getContent(), "gif")) {
                    return isOutgoing(msg) ? TYPE_OUTGOING_IMAGE : TYPE_INCOMING_IMAGE;
                }
                // An image or video whose content is exactly gif reaches this break and ends as an
                // unsupported text row.
                break;
            case audio:
                return isOutgoing(msg) ? TYPE_OUTGOING_VOICE : TYPE_INCOMING_VOICE;
            case notification:
                return TYPE_NOTIFICATION;
            case custom:
                // Custom messages are expected to carry a CustomAttachment. Type 2 is cast to
                // ShareActivityAttachment and type 3 to GiftAttachment, so an attachment of
                // another class under those types throws ClassCastException.
                CustomAttachment attachment = (CustomAttachment) msg.getAttachment();
                if (attachment != null) {
                    switch (attachment.getType()) {
                        case 1:
                            return isOutgoing(msg) ? TYPE_OUTGOING_REPLY : TYPE_INCOMING_REPLY;
                        case 2:
                            // activity share
                            if (((ShareActivityAttachment) attachment).getShareItem() != null) {
                                // The share item's type string picks the card: vote and guess get
                                // their own holders, and any other string gets the generic
                                // activity share.
                                switch (((ShareActivityAttachment) attachment).getShareItem().type) {
                                    case "vote":
                                        return isOutgoing(msg) ? TYPE_OUTGOING_VOTE_SHARE : TYPE_INCOMING_VOTE_SHARE;
                                    case "guess":
                                        return isOutgoing(msg) ? TYPE_OUTGOING_GUESS_SHARE : TYPE_INCOMING_GUESS_SHARE;
                                    default:
                                        return isOutgoing(msg) ? TYPE_OUTGOING_ACTIVITY_SHARE : TYPE_INCOMING_ACTIVITY_SHARE;
                                }
                            }
                            // A share whose share item is null ends here and becomes unsupported.
                            // As a result, ShareActivityHolder and its subclasses only receive
                            // shares whose item exists.
                            break;
                        // Gift type 1 keeps the sender's side; every other gift type uses the same
                        // direction-free opened-gift row as attachment type 4.
                        case 3:
                            // gift
                            switch (((GiftAttachment) attachment).getGiftType()) {
                                case 1:
                                    return isOutgoing(msg) ? TYPE_OUTGOING_GIFT_SINGLE : TYPE_INCOMING_GIFT_SINGLE;
                                default:
                                    return  TYPE_GIFT_OPENED;
                            }
                        case 4:
                            return  TYPE_GIFT_OPENED;
                        case 5:
                            // System messages use the incoming type whatever their direction.
                            return TYPE_INCOMING_SYSTEM_MSG;
                    }
                }
        }

        ((MessageItem) item).unsupported = true;
        // Reached by a null attachment, an unknown custom type, a missing share item, gif media
        // and any message type not listed. The flag is set as a side effect of computing the type,
        // and TextMessageHolder reads it to show a placeholder instead of the content.
        return isOutgoing(msg) ? TYPE_OUTGOING_TEXT : TYPE_INCOMING_TEXT;
    }

    /**
     * Picks the layout resource for the view type and inflates it without attaching it to vg. The
     * list attaches it later, while vg still supplies layout parameters and the context.
     */
    public View createItemView(Context parent, ViewGroup vg, int viewType) {
        int layout = 0;
        switch (viewType) {
            case TYPE_INCOMING_TEXT:
                layout = R.layout.c7;
                break;

            case TYPE_INCOMING_IMAGE:
                layout = R.layout.c2;
                break;

            case TYPE_INCOMING_VOICE:
                layout = R.layout.c8;
                break;

            case TYPE_INCOMING_REPLY:
                layout = R.layout.c3;
                break;

            case TYPE_OUTGOING_TEXT:
                layout = R.layout.bw;
                break;

            case TYPE_OUTGOING_IMAGE:
                layout = R.layout.br;
                break;

            case TYPE_OUTGOING_VOICE:
                layout = R.layout.bx;
                break;

            case TYPE_OUTGOING_REPLY:
                layout = R.layout.bs;
                break;

            case TYPE_INCOMING_VOTE_SHARE:
                layout = R.layout.c6;
                break;
            case TYPE_OUTGOING_VOTE_SHARE:
                layout = R.layout.bv;
                break;

            case TYPE_INCOMING_GUESS_SHARE:
                layout = R.layout.c5;
                break;
            case TYPE_OUTGOING_GUESS_SHARE:
                layout = R.layout.bu;
                break;

            case TYPE_INCOMING_ACTIVITY_SHARE:
                layout = R.layout.c4;
                break;
            case TYPE_OUTGOING_ACTIVITY_SHARE:
                layout = R.layout.bt;
                break;
            case TYPE_INCOMING_GIFT_SINGLE:
                layout = R.layout.c0;
                break;
            case TYPE_OUTGOING_GIFT_SINGLE:
                layout = R.layout.bp;
                break;
            case TYPE_PLAIN:
                layout = R.layout.bq;
                break;
            case TYPE_INCOMING_PLAIN:
                layout = R.layout.c1;
                break;
            case TYPE_NOTIFICATION:
                layout = R.layout.by;
                break;
            case TYPE_GIFT_OPENED:
                layout = R.layout.bz;
                break;

            case TYPE_INCOMING_SYSTEM_MSG:
                layout = R.layout.c_;
                break;

            default:
                break;
        }

        LayoutInflater inflater = LayoutInflater.from(vg.getContext());
        return inflater.inflate(layout, vg, false);
    }

    /**
     * Outgoing kinds use 1 to 9, and the matching incoming kinds add 20 (text 1 and 21, guess
     * share 7 and 27). Notification, opened gift and system message are shared by both sides.
     * Values must stay distinct because all three switches match on them.
     */
    public static final int TYPE_OUTGOING_TEXT = 1;
    public static final int TYPE_OUTGOING_IMAGE = 2;
    public static final int TYPE_OUTGOING_VOICE = 3;
    public static final int TYPE_OUTGOING_REPLY = 4;
    public static final int TYPE_PLAIN = 5;
    public static final int TYPE_OUTGOING_VOTE_SHARE = 6;
    public static final int TYPE_OUTGOING_GUESS_SHARE = 7;
    public static final int TYPE_OUTGOING_GIFT_SINGLE = 8;
    public static final int TYPE_OUTGOING_ACTIVITY_SHARE = 9;
    public static final int TYPE_INCOMING_TEXT = 21;
    public static final int TYPE_INCOMING_IMAGE = 22;
    public static final int TYPE_INCOMING_VOICE = 23;
    public static final int TYPE_INCOMING_REPLY = 24;
    public static final int TYPE_INCOMING_PLAIN = 25;
    public static final int TYPE_INCOMING_VOTE_SHARE = 26;
    public static final int TYPE_INCOMING_GUESS_SHARE = 27;
    public static final int TYPE_INCOMING_GIFT_SINGLE = 28;
    public static final int TYPE_INCOMING_ACTIVITY_SHARE = 29;
    public static final int TYPE_NOTIFICATION = 40;
    public static final int TYPE_GIFT_OPENED = 41;
    public static final int TYPE_INCOMING_SYSTEM_MSG = 60;

    /**
     * Builds the view first, then the holder for the same type. The boolean tells each holder
     * whether it is the sender's side; TYPE_PLAIN is the outgoing plain variant.
     */
    @Override
    public BaseViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        View view = createItemView(viewGroup.getContext(), viewGroup, viewType);

        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_INCOMING_TEXT:
                holder = new TextMessageHolder(view, false);
                break;

            case TYPE_INCOMING_IMAGE:
                holder = new AttachmentViewHolder(view, false);
                break;

            case TYPE_INCOMING_VOICE:
                holder = new VoiceMessageHolder(view, false);
                break;

            case TYPE_INCOMING_REPLY:
                holder = new ReplyViewHolder(view, false);
                break;

            case TYPE_OUTGOING_TEXT:
                holder = new TextMessageHolder(view, true);
                break;

            case TYPE_OUTGOING_IMAGE:
                holder = new AttachmentViewHolder(view, true);
                break;

            case TYPE_OUTGOING_VOICE:
                holder = new VoiceMessageHolder(view, true);
                break;

            case TYPE_OUTGOING_REPLY:
                holder = new ReplyViewHolder(view, true);
                break;

            case TYPE_OUTGOING_VOTE_SHARE:
                holder = new VoteShareHolder(view, true);
                break;
            case TYPE_OUTGOING_GUESS_SHARE:
                holder = new GuessShareHolder(view, true);
                break;
            case TYPE_OUTGOING_GIFT_SINGLE:
                holder = new GiftMessageHolder(view, true);
                break;
            case TYPE_OUTGOING_ACTIVITY_SHARE:
                holder = new ShareActivityHolder(view, true);
                break;
            case TYPE_PLAIN:
                holder = new PlainMessageHolder(view, true);
                break;
            case TYPE_INCOMING_PLAIN:
                holder = new PlainMessageHolder(view, false);
                break;
            case TYPE_INCOMING_ACTIVITY_SHARE:
                holder = new ShareActivityHolder(view, false);
                break;
            case TYPE_INCOMING_VOTE_SHARE:
                holder = new VoteShareHolder(view, false);
                break;
            case TYPE_INCOMING_GUESS_SHARE:
                holder = new GuessShareHolder(view, false);
                break;
            case TYPE_INCOMING_GIFT_SINGLE:
                holder = new GiftMessageHolder(view, false);
                break;
            case TYPE_NOTIFICATION:
                holder = new NotificationViewHolder(view, false);
                break;
            case TYPE_GIFT_OPENED:
                holder = new GiftOpenedMessageHolder(view, false);
                break;
            case TYPE_INCOMING_SYSTEM_MSG:
                holder = new SystemMsgHolder(view);
                break;
        }

        // set click listener
        if (holder instanceof BaseMessageHolder) {
            ((BaseMessageHolder) holder).setContentListener(itemClickListener);
            ((BaseMessageHolder) holder).setResendListener(longClickListener);
        }

        // Only holders extending BaseMessageHolder were given the two listeners above; any other
        // holder is returned without them.
        return holder;
    }

    /**
     * Only the Out direction counts as outgoing; every other direction is treated as received.
     */
    protected boolean isOutgoing(IMMessage message) {
        switch (message.getDirect()) {
            case Out:
                return true;
            default:
                return false;
        }
    }
}
