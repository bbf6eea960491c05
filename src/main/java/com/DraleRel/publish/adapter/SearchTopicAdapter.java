/*
 * Supplies the rows for topic search results. A Topic whose DATA_TYPE is -1 is shown with the g6
 * layout in a SimpleViewHolder. Other topics use g4 and a TopicViewHolder bound to the shared
 * TopicActionListener, hidden or not according to searchMode.
 */
package com.DraleRel.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.viewholder.TopicViewHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.SimpleViewHolder;
import com.dralerel.wegoo.music.R;

/**
 * 热点搜索适配器
 */
public class SearchTopicAdapter extends EmptyViewFactory {

    /**
     * Read only in createViewHolder, so setSearchMode must be called before the list creates
     * holders. The value goes to each TopicViewHolder's setHidden.
     */
    private boolean searchMode;
    private TopicSelectAdapter.TopicActionListener listener;

    public SearchTopicAdapter(TopicSelectAdapter.TopicActionListener listener) {
        this.listener = listener;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public int getItemViewType(ListItem data) {
        int id = 0;
        if (data instanceof TopicRemoteData.Topic) {
            TopicRemoteData.Topic topic = (TopicRemoteData.Topic) data;
            // Example: DATA_TYPE -1 gives type 2, any other value gives type 1, and items that are
            // not topics get 0.
            id = topic.DATA_TYPE == -1 ? 2 : 1;
        }
        return id;
    }

    public View createItemView(Context ctx, ViewGroup parent, int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case 1:
                layoutId = R.layout.g4;
                break;
            case 2:
                layoutId = R.layout.g6;
                break;
        }
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent.getContext(), parent, viewType);
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new TopicViewHolder(itemView, listener);
                ((TopicViewHolder) viewHolder).setHidden(searchMode);
                break;
            case 2:
                viewHolder = new SimpleViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

}
