/*
 * Chat row holder for the home page: it binds a HomeChatFeed into a HomeChatLayout and registers
 * itself as that layout's listener.
 */
package com.DraleRel.home.feed;

import android.view.View;

import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.view.chat.HomeChatLayout;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;

public class HomeChatHolder extends ChatHolderBase {
    public HomeChatHolder(View itemView, BaseViewHolder.OnItemActionListener actionListener) {
        super(itemView, actionListener);
    }

    /**
     * Tapping the row does nothing.
     */
    @Override
    public void onItemClicked(View view) {

    }

    /**
     * A wrong item type or a root that is not a HomeChatLayout makes the base class hide the row.
     */
    @Override
    protected boolean matchesItem(View itemView, ListItem item) {
        return (item instanceof HomeChatFeed) && (itemView instanceof HomeChatLayout);
    }

    @Override
    protected void bindContent(View view, ListItem item) {
        // matchesItem has already checked both types, so these casts hold.
        HomeChatFeed chatFeed = (HomeChatFeed) item;
        ((HomeChatLayout) view).setListener(this).bindFeed(chatFeed);
    }
}
