/*
 * Binds a topic row that can be picked in two ways: an add button for single-column lists and a
 * check image for multi-column grids. The topic's selected flag is refreshed from the listener on
 * each bind and then drives the check image. Tapping the check toggles the flag and image, asking
 * the listener first whether more may be selected, and tapping the row reports an item click.
 */
package com.DraleRel.publish.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.adapter.TopicSelectAdapter.TopicActionListener;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class TopicSelectViewHolder extends BaseViewHolder {

    private TextView titleView;
    private TextView introView;
    private TextView addView;
    private ImageView checkView;
    private SimpleDraweeView coverView;
    private TopicActionListener listener;
    private int columnCount;

    public TopicSelectViewHolder(View view, TopicActionListener l, int columnCount) {
        super(view);
        this.listener = l;
        this.columnCount = columnCount;
    }

    @Override
    public View createItemView(View view, final ListItem item) {
        if (item instanceof TopicRemoteData.Topic) {
            final TopicRemoteData.Topic topic = (TopicRemoteData.Topic) item;
            titleView = (TextView) view.findViewById(R.id.ua);
            titleView.setText(topic.themeName);
            introView = (TextView) view.findViewById(R.id.u7);
            introView.setText(topic.themeIntro);
            if (listener != null) {
                // The listener decides the selection state on every bind; without a listener the
                // flag keeps whatever value it already had.
                topic.selected = listener.isTopicSelected(getBoundPosition(), item);
            }
            addView = (TextView) view.findViewById(R.id.ng);
            // The add button reports the item as selected directly, without the limit check the
            // check image uses.
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTopicSelected(getBoundPosition(), item);
                    }
                }
            });
            checkView = (ImageView) view.findViewById(R.id.uf);
            checkView.setImageResource(topic.selected ? R.drawable.kz : R.drawable.fz);
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Unchecking always proceeds; checking proceeds only if canSelectMore is
                        // true, otherwise a toast is shown and the return leaves the flag
                        // unchanged and skips the listener call.
                        if ( topic.selected ) {
                            checkView.setImageResource(R.drawable.fz);
                        } else {
                            if ( listener.canSelectMore() ) {
                                checkView.setImageResource(R.drawable.kz);
                            } else {
                                Context context = v.getContext();
                                ToastUtils.showShort(context, context.getResources().getString(R.string.ll));
                                return;
                            }
                        }
                        topic.selected = !topic.selected;
                        // Reports the toggle in either direction
                        listener.onTopicDeselected(getBoundPosition(), item);
                    }
                }
            });
            // With more than one column the add button is made INVISIBLE so it still takes its
            // layout space, and the check is shown; a single column shows the add button and
            // removes the check with GONE.
            if ( columnCount > 1 ) {
                addView.setVisibility(View.INVISIBLE);
                checkView.setVisibility(View.VISIBLE);
            } else {
                addView.setVisibility(View.VISIBLE);
                checkView.setVisibility(View.GONE);
            }
            coverView = (SimpleDraweeView) view.findViewById(R.id.u9);
            ImageLoader.loadImage(coverView, topic.themeImage);
            // 15dp is converted to pixels for the current display and applied to all four corners
            // of the cover.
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
