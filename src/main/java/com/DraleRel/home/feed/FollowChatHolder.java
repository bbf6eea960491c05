/*
 * Chat row holder for the follow page: it binds a HomeChatFeed into a FollowChatLayout and
 * registers itself as that layout's listener.
 */
package com.DraleRel.home.feed;

import android.view.View;

import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.view.chat.FollowChatLayout;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;

public class FollowChatHolder extends ChatHolderBase {
    public FollowChatHolder(View itemView, BaseViewHolder.OnItemActionListener actionListener) {
        super(itemView, actionListener);
    }

    /**
     * Row taps are ignored.
     */
    @Override
    public void onItemClicked(View view) {

    }

    /**
     * Both the item and the root view must have the right types; otherwise the base class hides
     * the row.
     */
    @Override
    protected boolean matchesItem(View itemView, ListItem item) {
        return (item instanceof HomeChatFeed) && (itemView instanceof FollowChatLayout);
    }

    @Override
    protected void bindContent(View view, ListItem item) {
        // The casts hold because createItemView calls this only after matchesItem accepted the
        // pair.
        HomeChatFeed chatFeed = (HomeChatFeed) item;
        ((FollowChatLayout) view).setListener(this).bindFeed(chatFeed);
    }
}
