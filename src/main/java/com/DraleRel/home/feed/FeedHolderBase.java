/*
 * Binds a NewsFeedItem into a single-column feed row and keeps that row in step with later
 * changes. createItemView, gated by the subclass's accepts, fills author avatar and name, follow
 * button, title, like, comment and share counters and the bottom-left buttons, then inflates one
 * ViewStub picked by item type. Clicks go through onClick to Navigator screens and StatTracker
 * events tagged with reportFrom. The FeedUpdataRecevier callbacks write new counts into the held
 * item and refresh the matching views. itemType is assigned only in createItemView, so the report
 * methods expect a bind to have run first.
 */
package com.DraleRel.home.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.view.FeedBottomLeftButtons;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.home.view.FeedLikeTextView;
import com.DraleRel.media2.Navigator;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.LemonFollowButton;
import com.DraleRel.view.LemonLikeTextView;
import com.DraleRel.view.feeddetail.DetailBottomButtons;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FeedHolderBase extends BaseViewHolder implements FeedItemView.Listener, FeedUpdataRecevier.FeedListener {
    private FeedItemView feedView;
    /**
     * Assigned in createItemView and read by every report method; before the first bind it is
     * null.
     */
    private HomeItemType itemType;
    /**
     * Report source sent with stats, the share report, the FeedItemView bind, the follow button
     * label and the bottom-left buttons tag; FollowFeedHolder switches its wrapped holder to
     * "folw".
     */
    private String reportFrom = "new";

    /**
     * Views bound in createItemView pick the value up at bind time, while click stats read it at
     * click time.
     */
    public void setReportFrom(String rf) {
        this.reportFrom = rf;
    }

    private String getReportFrom() {
        return this.reportFrom;
    }

    public FeedHolderBase(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        // Every case casts item to NewsFeedItem except the share case, which checks the type
        // first.
        switch (v.getId()) {
            // Avatar and name both open the author page; the return skips super.onClick for this
            // case alone.
            case R.id.c0:
            case R.id.pp:
                AuthorInfo authorInfo = AuthorInfo.fromFeedUserInfo(((NewsFeedItem) item).author_info);
                Navigator.openAuthorInfo(v.getContext(), authorInfo);
                return;

            // openFeed logs "feed_click" with the feed id, then a second "click_comment" event is
            // logged without one.
            case R.id.fv:
                openFeed(itemView.getContext(), true);
                reportGeneralEvent("click_comment");
                break;
            case R.id.title:
                openFeed(v.getContext(), true);
                break;
        // Opens the share screen with a ShareReport built from reportFrom, then logs a "share"
        // stat with action "click" and a fixed channel string as its last field.
        case R.id.uw:
            if (item instanceof NewsFeedItem) {
                Navigator.openShareNews(itemView.getContext(), (NewsFeedItem) item, new ShareReport(this.reportFrom));

                StatEntity entity = new StatEntity(((NewsFeedItem) item).feed_id, reportFrom,
                    "click","", "whatsapp");
                StatTracker.logStat("share", entity);
            }
            break;
                case R.id.a0c:
                    // The clicked a0c view hides itself before the feedback screen opens.
                    v.setVisibility(View.GONE);
                    NewsFeedItem feed = (NewsFeedItem) item;
                    Map<String, String> params = new HashMap<>();
                    // With a null item the params map stays empty and feedback still opens.
                    if (feed != null) {
                        params.put("feedid", feed.feed_id);
                        params.put("topicid", String.valueOf(feed.topic_id));
                        params.put("type", feed.getItemType().getName());
                    }
                    Navigator.openFeedbackWithParams(v.getContext(), params);
                    break;
        }
        // Every case but the author case reaches the base handler too.
        super.onClick(v);
    }

    @Override
    public View createItemView(View view, ListItem item) {
        // A null view gives null; a view whose item fails accepts comes back untouched, with no
        // child bound.
        if (view == null) {
            return null;
        }

        if (!accepts(item)) {
            return view;
        }

        // The cast expects accepts to have admitted only a NewsFeedItem.
        final NewsFeedItem feed = (NewsFeedItem) item;

        if (view instanceof FeedItemView) {
            this.feedView = (FeedItemView) view;
            feedView.bind(feed, reportFrom, this);
        }

        // Child views are looked up on itemView, the holder's own root, while the passed view is
        // what gets returned.
        SimpleDraweeView dwLogo = (SimpleDraweeView) itemView.findViewById(R.id.c0);
        if (dwLogo != null) {
            dwLogo.setOnClickListener(this);
            // The avatar is decoded at the e4 by e3 dimensions, in pixels.
            int avatar_w = view.getResources().getDimensionPixelSize(R.dimen.e4);
            int avatar_h = view.getResources().getDimensionPixelSize(R.dimen.e3);
            ImageLoader.loadResizedImage(dwLogo, feed.author_info.avatar, avatar_w, avatar_h);
        }

        TextView textName = (TextView) itemView.findViewById(R.id.pp);
        textName.setOnClickListener(this);
        if (textName != null) {
            textName.setText(feed.author_info.name);
        }

        //关注按钮
        LemonFollowButton follow = (LemonFollowButton) itemView.findViewById(R.id.ju);
        follow.setLoginReportFrom("feed_follow");
        if (follow != null) {
            // The callback writes the new follow state into author_info as 1 or 0, so a later
            // rebind of the same item shows it.
            follow.followWithCallback(feed.author_info.is_follow, feed.author_info.id, new LemonLikeTextView.OnCountChangeListener() {
                @Override
                public void onCountChanged(int count, boolean isLiked) {
                    feed.author_info.is_follow = isLiked ? 1 : 0;
                }
            });
            follow.setReportLable(getReportFrom());
        }

        //标题
        TextView textTitle = (TextView) itemView.findViewById(R.id.title);
        if (textTitle != null) {
            textTitle.setText(feed.title);
            textTitle.setOnClickListener(this);
            // Both branches are needed because a recycled row may still be hidden from an earlier
            // item with an empty title.
            if (TextUtils.isEmpty(feed.title)) {
                textTitle.setVisibility(View.GONE);
            } else {
                textTitle.setVisibility(View.VISIBLE);
            }
        }

        //点赞，评论，分享
        DetailBottomButtons viewBottomButtons = (DetailBottomButtons) itemView.findViewById(R.id.ny);
        if (viewBottomButtons != null) {
            viewBottomButtons.bindViews();
            viewBottomButtons.applyTextStyles();
        }
        FeedLikeTextView textView = itemView.findViewById(R.id.a2d);
        if (textView != null) {
            // Like changes are mirrored into like_num and is_like, with 1 for liked and 0
            // otherwise, so the model matches the view.
            textView.bind(feed.like_num, feed.is_like == 1, feed.feed_id, new LemonLikeTextView.OnCountChangeListener() {
                @Override
                public void onCountChanged(int count, boolean isLiked) {
                    feed.like_num = count;
                    feed.is_like = isLiked ? 1 : 0;
                }
            });
            textView.setReportInfo(getReportFrom(), feed.getReportExtra());
        }
        View comment = itemView.findViewById(R.id.fv);
        if (comment != null) {
            comment.setOnClickListener(this);
        }

        View commentLayout = itemView.findViewById(R.id.dm);
        if (commentLayout != null) {
            commentLayout.setOnClickListener(this);
        }

        // Shared with onComment so both paths format the count the same way.
        showCommentCount(feed.comment_num);

        TextView share = (TextView) itemView.findViewById(R.id.uw);
        if (share != null) {
            share.setText(ScreenUtils.formatCount(feed.share_num));
            share.setOnClickListener(this);
        }
        FeedBottomLeftButtons viewBottomLeft = (FeedBottomLeftButtons) itemView.findViewById(R.id.cp);
        if (viewBottomLeft != null) {
            // The report source is stored as a tag under key a1n before bind(feed) runs.
            viewBottomLeft.setTag(R.id.a1n, reportFrom);
            viewBottomLeft.bind(feed);
        }

        // 0 means no sub-layout, so any type outside the listed cases inflates nothing. For
        // example TYPE_GIF maps to wj and TYPE_PICS4 to wl, the stub shared by TYPE_PICS2 through
        // TYPE_PICS9.
        int layoutId = 0;
        itemType = feed.getItemType();
        switch (itemType) {
            case TYPE_GIF:
                layoutId = R.id.wj;
                break;
            case TYPE_PICS1:
                layoutId = R.id.wk;
                break;
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                layoutId = R.id.wl;
                break;
            case TYPE_VIDEO:
                layoutId = R.id.wm;
                break;
        }
        if (layoutId != 0) {
            ViewStub subStub = (ViewStub) itemView.findViewById(layoutId);
            // inflate removes the stub from its parent, so on a later bind of this row the lookup
            // finds no stub, unless the inflated layout carries that id, and the null check skips
            // inflating twice.
            if (subStub != null) {
                if (layoutId == R.id.wl) {
                    // The picture layout is chosen from pics.src and has to be set before inflate.
                    subStub.setLayoutResource(HomeItemType.getPicImageResLayoutId(feed.pics.src));
                }
                View subView = subStub.inflate();
                subView.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public void onItemClicked(View view) {
        openFeed(view.getContext(), true);
    }

    /**
     * Writes the formatted count into fv; a row without fv shows nothing.
     */
    private void showCommentCount(long count) {
        TextView comment = (TextView) itemView.findViewById(R.id.fv);
        if (comment != null) {
            comment.setText(ScreenUtils.formatCount(count));
        }
    }

    /**
     * An event whose sourceId equals this like view's hashCode is skipped, as that view already
     * holds the state; otherwise the item and the view are updated. Without the like view, the
     * item is left unchanged too.
     */
    @Override
    public void onLike(String filter, int sourceId, int like_num, int is_like) {

        FeedLikeTextView textView = itemView.findViewById(R.id.a2d);
        if (textView != null && textView.hashCode() != sourceId) {
            NewsFeedItem feed = (NewsFeedItem) item;
            feed.like_num = like_num;
            feed.is_like = is_like;

            if (textView != null) {
                textView.setData(like_num, is_like == 1, filter);
            }
        }
    }

    /**
     * No sourceId check here: each call writes comment_num to the item and refreshes the fv text.
     */
    @Override
    public void onComment(String filter, int sourceId, int comment_num) {
        NewsFeedItem feed = (NewsFeedItem) item;
        feed.comment_num = comment_num;
        showCommentCount(comment_num);
    }


    @Override
    public void onShare(String filter, int sourceId, int share_num) {
        NewsFeedItem feed = (NewsFeedItem) item;
        feed.share_num = share_num;

        TextView share = (TextView) itemView.findViewById(R.id.uw);
        if (share != null) {
            share.setText(ScreenUtils.formatCount(share_num));
        }
        FeedBottomLeftButtons viewBottomLeft = (FeedBottomLeftButtons) itemView.findViewById(R.id.cp);
        if (viewBottomLeft != null) {
            viewBottomLeft.bindShareNum(feed, false);
        }
    }

    @Override
    public void onFbShare(String filter, int sourceId, int fb_share_num) {
        NewsFeedItem feed = (NewsFeedItem) item;
        feed.fb_share_num = fb_share_num;
        FeedBottomLeftButtons viewBottomLeft = (FeedBottomLeftButtons) itemView.findViewById(R.id.cp);
        if (viewBottomLeft != null) {
            viewBottomLeft.bindFbShareNum(feed, false);
        }
    }

    @Override
    public void onFollow(String filter, int sourceId, int button) {
        LemonFollowButton follow = (LemonFollowButton) itemView.findViewById(R.id.ju);
        if (follow != null && sourceId != follow.hashCode()) {
            follow.followFromCode(button, filter);
        }
    }


    @Override
    public void onPlayLink(String filter, int sourceId) {

    }

    @Override
    public void onDownload(String filter, int isdown) {
        NewsFeedItem feed = (NewsFeedItem) item;
        feed.download_num = isdown;
        FeedBottomLeftButtons viewBottomLeft = (FeedBottomLeftButtons) itemView.findViewById(R.id.cp);
        if (viewBottomLeft != null) {
            viewBottomLeft.bindDownloadNum(feed, false);
        }
    }

    /**
     * Opens the feed detail and logs "feed_click" for the held item.
     */
    protected void openFeed(Context context, boolean showKeyboard) {
        Navigator.openNewsItem(context, (NewsFeedItem) item);
        reportFeedEvent("feed_click");
    }

    /**
     * Like openFeed but opens the detail at position comment_at.
     */
    protected void openFeedAt(Context context, boolean showKeyboard, int comment_at) {
        Navigator.openNewsItemAt(context, (NewsFeedItem) item, comment_at);
        reportFeedEvent("feed_click");
    }

    protected void reportFeedEvent(String logType) {
        reportEvent(logType, (NewsFeedItem) item);
    }

    /**
     * Logs nothing for an empty logType or a null feed. The position comes from the
     * video_list_item_postion tag, "-1" when unset, and itemType must already be set by
     * createItemView.
     */
    protected void reportEvent(String logType, NewsFeedItem feed) {
        //上报
        if (!TextUtils.isEmpty(logType) && feed != null) {
            String extra = feed.getReportExtra();
            Object pos = itemView.getTag(R.id.video_list_item_postion);
            StatEntity entity = new StatEntity(feed.feed_id, getReportFrom(),
                itemType.getName(), extra, pos == null ? "-1" : String.valueOf(pos));
            StatTracker.logStat(logType, entity);
        }
    }

    /**
     * Sends feed id, extra and position as empty strings; only the report source and itemType name
     * are filled.
     */
    protected void reportGeneralEvent(String logType) {
        StatEntity entity = new StatEntity("", getReportFrom(),
            itemType.getName(), "", "");
        StatTracker.logStat(logType, entity);
    }

    @Override
    public void onVisibilityChanged2(View v, int percent) {

    }

    @Override
    public void onRecycle() {

    }

    @Override
    public List<String> getPreLoadUrls() {
        // instanceof also rejects null, so non-news rows get an empty list.
        if (item != null && item instanceof NewsFeedItem) {
            return ((NewsFeedItem) item).getPreLoadUrl();
        }
        return new ArrayList<>();
    }

    /**
     * Subclasses decide here which items createItemView will bind.
     */
    public abstract boolean accepts(ListItem data);
}
