package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.media2.Navigator;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.view.feeddetail.DetailBottomButtons;
import com.DraleRel.view.feeddetail.FeedInfoHeader;
import com.dralerel.wegoo.music.R;

/**
 * Layer over a full-screen detail page with the feed's topic header and its like, comment,
 * share and more buttons. The comment button opens or closes the page's comment panel through
 * the listener.
 */
public class DetailFeedMaskLayout extends RelativeLayout implements DetailBottomButtons.ButtonListener {

    public interface MaskListener {
        /**
         * Opens the comment panel, or closes it when open.
         */
        void toggleComment();
    }

    private NewsFeedItem feedItem;
    private MaskListener listener;
    private FeedInfoHeader infoHeader;
    private DetailBottomButtons bottomButtons;

    public DetailFeedMaskLayout(Context context) {
        super(context);
    }

    public DetailFeedMaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailFeedMaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(NewsFeedItem item, MaskListener listener) {
        this.feedItem = item;
        this.listener = listener;

        if (infoHeader == null) {
            infoHeader = (FeedInfoHeader) findViewById(R.id.l3);
            if (infoHeader != null) {
                infoHeader.bindViews();
            }
        }
        if (infoHeader != null) {
            infoHeader.bindFeedItem(item);
        }

        if (bottomButtons == null) {
            bottomButtons = (DetailBottomButtons) findViewById(R.id.cq);
            if (bottomButtons != null) {
                bottomButtons.bindViews();
                bottomButtons.setupIconButtons();
                bottomButtons.setListener(this);
            }
        }
        if (bottomButtons != null) {
            bottomButtons.bindFeedItem(item);
        }
    }

    @Override
    public void onCommentClick() {
        if (listener != null) {
            listener.toggleComment();
        }
    }

    @Override
    public void onShareClick() {
        if (feedItem != null) {
            Navigator.openShareNews(getContext(), feedItem, new ShareReport("detail"));
        }
    }

    /**
     * The more entry has no menu on this page.
     */
    @Override
    public void onMoreClick() {
    }
}
