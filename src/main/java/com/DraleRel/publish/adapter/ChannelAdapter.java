/*
 * Supplies the rows of the channel list and marks one row as selected and reports it. Channel
 * items get view type 1, the ff layout, and a ChannelViewHolder wired to the click listener given
 * at construction. Each bind of the row at selectedPosition flags its holder as selected and calls
 * OnChannelSelectedListener. So calling setSelectedPosition and then refreshing the list is what
 * triggers the selection callback.
 */
package com.DraleRel.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.publish.bean.ChannelRemoteData;
import com.DraleRel.publish.viewholder.ChannelViewHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

/**
 * 渠道适配器
 */
public class ChannelAdapter extends EmptyViewFactory {

    private OnChannelSelectedListener listener;
    /**
     * Starts at 0, so the first channel is selected and reported as soon as it is bound.
     */
    private int selectedPosition = 0;
    private OnChannelItemClickListener topicListener;

    public ChannelAdapter(OnChannelItemClickListener topicListener) {
        this.topicListener = topicListener;
    }

    public void setOnChannelSelectedListener(OnChannelSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(ListItem data) {
        int id = 0;
        if (data instanceof ChannelRemoteData.Channel) {
            id = 1;
        }
        return id;
    }

    public View createItemView(Context ctx, ViewGroup parent, int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case 1:
                layoutId = R.layout.ff;
                break;
        }
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent.getContext(), parent, viewType);
        ChannelViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new ChannelViewHolder(itemView, topicListener);
                break;
        }
        return viewHolder;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        super.bindViewHolder(holder, position);
        if (holder instanceof ChannelViewHolder) {
            ((ChannelViewHolder) holder).setSelected(position == selectedPosition);
            // Fires on every bind rather than once per change, so a refresh that rebinds the
            // selected row reports it again.
            if (position == selectedPosition && listener != null) {
                listener.onChannelSelected(position, holder.getItem());
            }
        }
    }

    /**
     * Only stores the index; the caller must refresh the list before the highlight and the
     * callback follow.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public interface OnChannelSelectedListener {
        void onChannelSelected(int pos, ListItem data);
    }

    /// 渠道点击事件
    public interface OnChannelItemClickListener {
        void onChannelItemClick(int pos, ListItem data);
    }

}
