/*
 * Binds a MyFriendBean into a MyFriendItemview row and forwards row clicks to that view.
 */
package com.DraleRel.friends.holder;

import android.view.View;

import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.friends.bean.MyFriendBean;
import com.DraleRel.friends.view.MyFriendItemview;
import com.DraleRel.supplier.ListItem;

public class MyFriendHolder extends SimpleViewHolder {
    public MyFriendHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View parent, ListItem item) {
        // Binds only when both the view and the item have the expected types; otherwise it goes
        // straight to the base class without binding.
        if (parent instanceof MyFriendItemview && item instanceof MyFriendBean) {
            MyFriendItemview layout = (MyFriendItemview) parent;
            MyFriendBean data = (MyFriendBean) item;
            layout.bindFriend(data);
            return super.createItemView(layout, item);
        }
        return super.createItemView(parent, item);
    }

    @Override
    public void onItemClicked(View view) {
        // Requires the clicked view to be a MyFriendItemview; the click is handed to that view's
        // own onClick.
        MyFriendItemview itemview = (MyFriendItemview) view;
        itemview.onClick(itemview);
    }
}
