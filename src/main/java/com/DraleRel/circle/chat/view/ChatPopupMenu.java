package com.DraleRel.circle.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.DraleRel.view.popup.BasePopupWindow;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.music.R;

/**
 * Long-press menu shown above a chat text message, with "copy" and "reply". The holder that shows
 * it measures the content and places it over the message.
 */
public class ChatPopupMenu extends BasePopupWindow {

    private ChatPopupMenuCallback callback;

    public ChatPopupMenu(Context context) {
        super(context, R.layout.new_chat_popup_menu);
    }

    @Override
    public void onCreateContent(View contentView) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DisplayUtils.dpToPx(contentView.getContext(), 4.0F));
        contentView.setBackground(background);
        contentView.findViewById(R.id.new_chat_menu_copy).setOnClickListener(this);
        contentView.findViewById(R.id.new_chat_menu_reply).setOnClickListener(this);
    }

    public void setCallback(ChatPopupMenuCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The callback dismisses the menu itself.
        if (callback == null) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.new_chat_menu_copy) {
            callback.copyText();
        } else if (v.getId() == R.id.new_chat_menu_reply) {
            callback.resendMessage();
        }
    }

    public interface ChatPopupMenuCallback {
        /**
         * Copies the message text.
         */
        void copyText();

        /**
         * Starts a reply to the message.
         */
        void resendMessage();
    }
}
