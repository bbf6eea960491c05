/*
 * Binds a topic row showing name, intro and a rounded cover image, with a join button that reports
 * the topic to the listener as selected. setHidden controls whether the join button is shown, and
 * row clicks are forwarded as item clicks.
 */
package com.DraleRel.publish.viewholder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.adapter.TopicSelectAdapter.TopicActionListener;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class TopicViewHolder extends BaseViewHolder {

    /**
     * Read only at bind time, so setHidden must be called before the row is bound or rebound to
     * take effect.
     */
    private boolean  hidden;
    private TextView titleView;
    private TextView introView;
    private TextView joinView;
    private SimpleDraweeView coverView;
    private TopicActionListener listener;

    public TopicViewHolder(View view, TopicActionListener l) {
        super(view);
        this.listener = l;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public View createItemView(View view, final ListItem item) {
        if (item instanceof TopicRemoteData.Topic) {
            TopicRemoteData.Topic topic = (TopicRemoteData.Topic) item;
            titleView = (TextView) view.findViewById(R.id.tz);
            titleView.setText(topic.themeName);
            introView = (TextView) view.findViewById(R.id.tv);
            introView.setText(topic.themeIntro);
            joinView = (TextView) view.findViewById(R.id.ng);
            // GONE rather than INVISIBLE, so a hidden button frees its layout space.
            joinView.setVisibility(hidden ? View.GONE : View.VISIBLE);
            joinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getBoundPosition is called when the click happens, not when the row is
                        // bound.
                        listener.onTopicSelected(getBoundPosition(), item);
                    }
                }
            });
            coverView = (SimpleDraweeView) view.findViewById(R.id.tw);
            ImageLoader.loadImage(coverView, topic.themeImage);
            // Radius of 15dp in pixels; for example, at density 2.0 this gives 30 pixels for each
            // corner.
            int radius = DisplayUtils.dpToPx(view.getContext(), 15f);
            ImageLoader.setCornerRadii(coverView, radius, radius, radius, radius);
        }
        else {
            titleView.setText("");
            introView.setText("");
            ImageLoader.loadImage(coverView, "");
        }
        return view;
    }

    @Override
    public void onItemClicked(View v) {
        if (listener != null) {
            listener.onItemClick(getBoundPosition(), getItem());
        }
    }

}
