/*
 * Draws a shared-activity card in chat: the cover image, the title and whatever a subclass adds
 * through bindExtraViews. Tapping the cover, after an optional login check, calls openActivity and
 * logs a click stat. Subclasses override openActivity and bindExtraViews, and both read the
 * activityItem set during binding.
 */
package com.DraleRel.circle.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.chat.attachment.ShareActivityAttachment;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ShareActivityHolder extends BaseMessageHolder {

    /**
     * Set during bind from the share attachment. It is read later by the cover's click listener
     * and by subclass hooks, so it holds the last item bound to this holder.
     */
    protected CircleActivityItem activityItem;

    public ShareActivityHolder(View itemView, boolean isMine) {
        super(itemView, isMine);
    }

    @Override
    public View createItemView(View convertView, ListItem item) {
        super.createItemView(convertView, item);
        if (item instanceof MessageItem) {
            final MessageItem messageItem = (MessageItem) item;
            messageItem.adapter = position3;
            bindHeader(messageItem);

            IMMessage message = ((MessageItem) item).message;
            // MessageAdapter only routes shares here after finding a non-null share item, so
            // activityItem is expected to be non-null below.
            if (message.getAttachment() instanceof ShareActivityAttachment) {
                activityItem = ((ShareActivityAttachment) message.getAttachment()).getShareItem();

                final SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.uy);
                // The cover is requested at 221 by 93 dp, converted to pixels for this device.
                loadImage(imageView, activityItem.info.cover, DisplayUtils.dpToPx(itemView.getContext(), 221.0F),
                        DisplayUtils.dpToPx(itemView.getContext(), 93.0F));

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens at once when the activity needs no login; otherwise checkLogin
                        // decides, and a false result skips both the open and the stat.
                        if (!activityItem.info.needLogin
                                || LoginManager.getInstance().checkLogin(itemView.getContext(),
                                new LoginFrom("chat_gameshare"))) {
                            openActivity(activityItem);
                            StatTracker.logStat("games_click", new StatEntity(messageItem.senderName, "chat",
                                    String.valueOf(activityItem.info.id)));
                        }
                    }
                });

                ((TextView) convertView.findViewById(R.id.v2)).setText(activityItem.info.title);
                // Runs last, after activityItem is assigned, because subclass overrides read it.
                bindExtraViews(convertView);
            }
        }

        return convertView;
    }

    @Override
    public void onItemClicked(View view) {
        // handle click in image view only
    }

    protected void bindExtraViews(View convertView) {
        // override in sub class
    }

    protected void openActivity(CircleActivityItem activityItem) {
        Navigator.openActivityWebView(itemView.getContext(), activityItem.info.act_url, true);
    }
}
