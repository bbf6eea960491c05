/*
 * Renders a message that replies to another one. It shows the quoted message's text, voice clip or
 * image/video thumbnail, the quoted sender's name with a relative time, and the reply's own text.
 * createItemView picks bindText, bindAudio or bindMedia from the quoted message type. Each of
 * these tears down the other kinds' helpers, so a reused row shows only one kind of quoted
 * content. The audio and media helpers belong to this holder and are replaced on each bind of
 * their kind.
 */
package com.DraleRel.circle.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.circle.chat.attachment.ReplyAttachment;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.utils.TimeFormatter;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 回复消息的viewholder
 * 显示被回复的文本、语音、图片或视频
 */

public class ReplyViewHolder extends BaseMessageHolder implements View.OnLongClickListener {

    private TextView contentView;
    private MessageItem item4;
    /**
     * After a bind of text, audio, image or video, exactly one of contentView, imageHolder and
     * audioHolder is set.
     */
    private MediaThumbHolder imageHolder;
    private AudioViewHolder audioHolder;


    public ReplyViewHolder(View view, boolean showName) {
        super(view, showName);
    }

    @Override
    public View createItemView(View convertView, ListItem listItem) {
        super.createItemView(convertView, listItem);
        if (listItem instanceof MessageItem) {
            item4 = (MessageItem) listItem;
            item4.adapter = position3;
            bindHeader(item4);
            IMMessage message = item4.message;
            // Quoted content is drawn only when the attachment is a ReplyAttachment and the item
            // carries the original message. Otherwise only the header and base views are bound.
            if (message.getAttachment() instanceof ReplyAttachment) {
                IMMessage reply = item4.originalMessage;
                if (reply != null) {
                    //reply content
                    switch (reply.getMsgType()) {
                        case text:
                            bindText(convertView, reply);
                            break;
                        case audio:
                            bindAudio(convertView, reply);
                            break;
                        case image:
                        case video:
                            bindMedia(convertView, reply);
                            break;
                        default:
                            break;
                    }
                    convertView.findViewById(R.id.ss).setOnLongClickListener(this);
                    //reply text details
                    TextView name = (TextView) convertView.findViewById(R.id.su);
                    NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(reply.getFromAccount());
                    // The name line is set only when the sender's info is already cached locally;
                    // otherwise the view is left unchanged.
                    if (info != null) {
                        name.setText(info.getName() + " " + TimeFormatter.formatRelativeTime(reply.getTime(), false));
                    }
                    TextView content = (TextView) convertView.findViewById(R.id.sq);
                    // This is the reply's own text, while bindText shows the quoted message's
                    // text.
                    content.setText(message.getContent());
                }
            }
        }
        return convertView;
    }

    private void bindText(View view, IMMessage message) {
        if (imageHolder != null) {
            imageHolder.clear();
            imageHolder = null;
        }
        if (audioHolder != null) {
            audioHolder.clear();
            audioHolder = null;
        }
        contentView = (TextView) view.findViewById(R.id.st);
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(message.getContent());
    }

    private void bindAudio(View view, IMMessage message) {
        if (imageHolder != null) {
            imageHolder.clear();
            imageHolder = null;
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
            contentView = null;
        }
        if (audioHolder != null) {
            // The old player is stopped before it is replaced, so a clip from the previous bind
            // does not keep playing.
            audioHolder.clear();
        }
        audioHolder = new AudioViewHolder();
        audioHolder.bind(view, message);
    }

    private void bindMedia(View view, IMMessage message) {
        if (audioHolder != null) {
            audioHolder.clear();
            audioHolder = null;
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
            contentView = null;
        }
        // A new thumbnail holder binds to the same views and rebuilds sizes and listeners from
        // this message.
        imageHolder = new MediaThumbHolder();
        imageHolder.bind(view, message);
    }

    @Override
    public void onItemClicked(View view) {

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

}
