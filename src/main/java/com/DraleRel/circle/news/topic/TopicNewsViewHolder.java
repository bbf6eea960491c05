/*
 * Wraps a holder built by the base feed adapter. Binding, click handling and item acceptance go to
 * that delegate, and this class only overwrites the time and author text after the delegate builds
 * the view. The delegate is told to report its events with the source "topic".
 */
package com.DraleRel.circle.news.topic;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.feed.FeedHolderBase;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.utils.TimeFormatter;
import com.dralerel.wegoo.music.R;

public class TopicNewsViewHolder extends FeedHolderBase {

    private BaseViewHolder delegate;

    public TopicNewsViewHolder(BaseViewHolder delegate) {
        super(delegate.itemView);
        this.delegate = delegate;
        if (delegate != null && delegate instanceof FeedHolderBase) {
            ((FeedHolderBase) delegate).setReportFrom("topic");
        }
    }

    @Override
    public boolean bindItem(ListItem item, int pos) {
        // The base binding runs before the delegate, and only the delegate's result is returned.
        super.bindItem(item, pos);
        return delegate.bindItem(item, pos);
    }

    @Override
    public View createItemView(View inflateView, ListItem item) {
        // The delegate fills the view first, so the two texts set below replace whatever it wrote
        // into those views.
        delegate.createItemView(inflateView, item);
        if (item instanceof NewsFeedItem) {
            NewsFeedItem newsItem = (NewsFeedItem) item;
            TextView timeTips = (TextView) inflateView.findViewById(R.id.a0p);
            if (timeTips != null) {
                // ready_time is shown as a relative time. A missing view is skipped.
                timeTips.setText(TimeFormatter.formatRelativeTime(newsItem.ready_time, false));
            }

            TextView nameTips = (TextView) inflateView.findViewById(R.id.vd);
            if (nameTips != null) {
                nameTips.setText(newsItem.author_info.sign);
            }

        }
        return inflateView;
    }

    @Override
    public void onItemClicked(View view) {
        delegate.onItemClicked(view);
    }

    @Override
    public boolean accepts(ListItem item) {
        if (delegate != null && delegate instanceof FeedHolderBase) {
            return ((FeedHolderBase) delegate).accepts(item);
        }
        // A delegate that is not a FeedHolderBase accepts every item.
        return true;
    }
}
