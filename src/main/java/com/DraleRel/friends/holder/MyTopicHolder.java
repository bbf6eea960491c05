/*
 * Binds a circle item into a MyTopicItemView row and forwards row clicks to that view.
 */
package com.DraleRel.friends.holder;

import android.view.View;

import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.friends.view.MyTopicItemView;
import com.DraleRel.supplier.ListItem;

public class MyTopicHolder extends SimpleViewHolder {
    public MyTopicHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View parent, ListItem item) {
       // Binds only when both the view and the item have the expected types; any other pair goes
       // to the base class without binding.
       if (parent instanceof MyTopicItemView && item instanceof AuthorCircleData.CircleItem) {
           MyTopicItemView layout = (MyTopicItemView) parent;
            AuthorCircleData.CircleItem data = (AuthorCircleData.CircleItem) item;
           layout.bindTopic(data);
            return super.createItemView(layout, item);
        }
        return super.createItemView(parent, item);
    }

    @Override
    public void onItemClicked(View view) {
        // Requires the clicked view to be a MyTopicItemView; the click is handed to that view's
        // own onClick.
        MyTopicItemView itemview = (MyTopicItemView) view;
        itemview.onClick(itemview);
    }
}
