/*
 * Binds a channel list row: shows the channel's name, forwards row clicks with position and item
 * to the adapter's listener, and lets the adapter mark the row selected.
 */
package com.DraleRel.publish.viewholder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.publish.bean.ChannelRemoteData;
import com.DraleRel.publish.adapter.ChannelAdapter.OnChannelItemClickListener;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class ChannelViewHolder extends BaseViewHolder {

    private TextView channelNameView;
    private OnChannelItemClickListener listener;

    public ChannelViewHolder(View view, OnChannelItemClickListener listener) {
        super(view);
        this.listener = listener;
    }

    @Override
    public View createItemView(View view, ListItem item) {
        // The name view is looked up on each bind and kept in a field so setSelected can reach it
        // later; items that are not channels get empty text.
        channelNameView = (TextView) view.findViewById(R.id.eo);
        if (item instanceof ChannelRemoteData.Channel) {
            ChannelRemoteData.Channel channel = (ChannelRemoteData.Channel) item;
            channelNameView.setText(channel.className);
        }
        else {
            channelNameView.setText("");
        }
        return view;
    }

    @Override
    public void onItemClicked(View v) {
        if ( listener != null ) {
            listener.onChannelItemClick(getBoundPosition(), getItem());
        }
    }

    public void setSelected( boolean selected ) {
        // Before the first bind the view is null, so the call is ignored.
        if ( channelNameView != null ) {
            channelNameView.setSelected(selected);
        }
    }
}
