/*
 * Supplies the topic list of a channel. Each Topic gets view type 1, the g7 layout, and a
 * TopicSelectViewHolder given the shared listener and the pick limit. It also declares
 * TopicActionListener, which SelectCircleActivity implements and SearchTopicAdapter passes to its
 * holders too.
 */
package com.DraleRel.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.viewholder.TopicSelectViewHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

/**
 * 热点选择适配器
 */
public class TopicSelectAdapter extends EmptyViewFactory {

    private TopicActionListener listener;
    /**
     * Pick limit handed unchanged to each holder; SelectCircleActivity passes its own maxCount.
     */
    private int maxCount;

    public TopicSelectAdapter(TopicActionListener listener, int maxCount) {
        this.listener = listener;
        this.maxCount = maxCount;
    }

    @Override
    public int getItemViewType(ListItem data) {
        int id = 0;
        if (data instanceof TopicRemoteData.Topic) {
            id = 1;
        }
        return id;
    }

    public View createItemView(Context ctx, ViewGroup parent, int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case 1:
                layoutId = R.layout.g7;
                break;
        }
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent.getContext(), parent, viewType);
        TopicSelectViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new TopicSelectViewHolder(itemView, listener, maxCount);
                break;
        }
        return viewHolder;
    }

    /// 热点点击事件
    public interface TopicActionListener {

        /**
         * In SelectCircleActivity this acts only in search-only mode, opening the topic's circle
         * page and closing the screen.
         */
        void onItemClick(int pos, ListItem data);

        /**
         * In SelectCircleActivity this is true while fewer than maxCount topics are picked.
         */
        boolean canSelectMore();

        void onTopicSelected(int pos, ListItem data);

        void onTopicDeselected(int pos, ListItem data);

        /**
         * In SelectCircleActivity this is true when a picked topic has the same themeId.
         */
        boolean isTopicSelected(int pos, ListItem data);

    }

}
