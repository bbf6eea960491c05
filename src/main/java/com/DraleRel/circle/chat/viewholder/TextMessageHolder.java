/*
 * Shows a text message, or a placeholder string for items MessageAdapter flagged unsupported, and
 * opens a popup menu on long press of the text. The menu calls back into copyText, which copies
 * the shown text, shows a toast once copied and logs a stat. It can also call resendMessage, which
 * passes the bound item to the content listener after a delay. Both callbacks rely on the fields
 * set by the last bind.
 */
package com.DraleRel.circle.chat.viewholder;

import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.circle.chat.view.ChatPopupMenu;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ClipboardUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class TextMessageHolder extends BaseMessageHolder implements View.OnLongClickListener, ChatPopupMenu.ChatPopupMenuCallback {

    private TextView contentView;
    private MessageItem messageItem;
    private ChatPopupMenu popupMenu;

    public TextMessageHolder(View itemView, boolean isMine) {
        super(itemView, isMine);
    }

    @Override
    public View createItemView(View convertView, ListItem item) {
        super.createItemView(convertView, item);
        if (item instanceof MessageItem) {
            MessageItem messageItem= (MessageItem) item;
            this.messageItem = messageItem;
            messageItem.adapter = position3;
            bindHeader(messageItem);

            String content = null;
            IMMessage message = ((MessageItem) item).message;
            contentView = (TextView) convertView.findViewById(R.id.ga);

            // Unsupported items get no long-press listener, so the menu cannot open on them. The
            // listener is reset on every bind because the holder's views are reused.
            if (((MessageItem) item).unsupported) {
                content = AppContextHolder.getApplicationContextSafe().getString(R.string.n9);
                contentView.setOnLongClickListener(null);
            } else {
                content = message.getContent();
                contentView.setOnLongClickListener(this);
            }
            contentView.setText(content);
        }
        return convertView;
    }

    @Override
    public void onItemClicked(View view) {
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.ga:
                // Created and measured once per holder from its own width and height, so the
                // measured size used by the offsets below is ready.
                if (popupMenu == null) {
                    popupMenu = new ChatPopupMenu(AppContextHolder.getApplicationContextSafe());
                    popupMenu.setCallback(this);

                    popupMenu.getContentView().measure(
                            popupMenu.toMeasureSpec(popupMenu.getWidth()),
                            popupMenu.toMeasureSpec(popupMenu.getHeight()));
                }

                int popUpContentWidth = popupMenu.getContentView().getMeasuredWidth();
                int itemWidth = contentView.getWidth();
                // Centers the popup horizontally on the text. A 100 px text under a 300 px popup
                // gives xoff -100; a 300 px text with a 100 px popup gives +100.
                int xoff = itemWidth < popUpContentWidth? - (popUpContentWidth - itemWidth)/2 : (itemWidth - popUpContentWidth)/2 ;
                // showAsDropDown places the popup below the anchor, so subtracting both heights
                // puts the popup's bottom at the text's top. For example, popup 80 and text 40
                // give yoff -120.
                int yoff = - (popupMenu.getContentView().getMeasuredHeight() + contentView.getHeight());
                PopupWindowCompat.showAsDropDown(popupMenu, contentView, xoff, yoff, Gravity.START);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void copyText() {
        ClipboardUtils.copyText(itemView.getContext(), contentView.getText().toString(), new ClipboardUtils.CopyCallback() {
            @Override
            public void onCopied() {
                ToastUtils.showShort(itemView.getContext(), itemView.getContext().getResources().getString(R.string.ef));
            }
        });
        popupMenu.dismiss();

        StatTracker.logStat("chat_copy", new StatEntity(source));
    }

    @Override
    public void resendMessage() {
        popupMenu.dismiss();
        // The listener call runs 200 ms after the menu is dismissed. It passes the sender name
        // from userInfo, or an empty string when userInfo is null.
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentListener != null) {
                    contentListener.onContentAction(messageItem,
                            userInfo == null ? "" : userInfo.getName());
                }
            }
        }, 200);
    }
}
