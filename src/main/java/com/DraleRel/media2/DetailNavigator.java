/*
 * Builds Bundles and Intents that open the video and feed detail screens, and reads those
 * arguments back on the receiving side. Start methods put the feed item, its type index, a
 * show-comment flag (1 or 0) and an image or video index into a Bundle. They hand it to
 * startActivityWithArgs, which sets the target class and calls startActivitySafely. That step adds
 * FLAG_ACTIVITY_NEW_TASK for a non-Activity context and otherwise applies an enter animation.
 */
package com.DraleRel.media2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.detail.FeedDetailActivity;
import com.DraleRel.detail.VideoDetailActivity;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.supplier.video.VideoInfo;
import com.dralerel.wegoo.music.R;

public class DetailNavigator {

    public static String KEY_VIDEO_ITEM = "detail_video_item";
    public static String KEY_FEED_INFO  = "detail_feed_info";

    /**
     * Holds an item type index from getIndex, or the poslink value when built by buildDetailArgs.
     */
    public static String KEY_TYPE  = "detail_type";

    public static String KEY_VIDEO_MASK  = "video_mask";

    public static String KEY_PIC_LIST = "dtail_piclist";
    public static String KEY_FEED_ID = "detail_feed_id";
    public static String KEY_SHOW_COMMENT  = "detail_show_comment";
    public static String KEY_NEWS_FEED  = "detail_news_feed";

    public static HomeItemType getItemType(Bundle args){
        // A missing key reads as 0, which fromInt then converts.
        return args == null ? HomeItemType.TYPE_UNKONOWN : HomeItemType.fromInt(args.getInt(KEY_TYPE) );
    }

    public static String getFeedId(Bundle args){
        return args == null ? null : args.getString(KEY_FEED_ID);
    }

    public static boolean isShowComment(Bundle args){

        // Only the integer 1 counts as true; a null Bundle gives false.
        return args != null ? args.getInt(KEY_SHOW_COMMENT, 0) == 1 : false;
    }

    public static int getImagesIndex(Bundle args){
        // Reads "images_index", unlike BundleArgs, which uses "images_indes".
        return args != null ? args.getInt("images_index", 0) : 0;
    }

    public static NewsFeedItem getFeedInfo(Bundle args){
        return args == null ? null : args.getParcelable(KEY_NEWS_FEED);
    }


    public static String getVideoMask(Bundle args){
        return args == null ? null : args.getString(KEY_VIDEO_MASK);
    }




    public static void startVideoDetail(Context cxt, NewsFeedItem newsFeedItem, boolean showComments){
        startVideoDetailAt(cxt, newsFeedItem, showComments, 0);
    }

    /**
     * newsFeedItem must be non-null because its type is read; videoIndex is stored under the
     * images_index key.
     */
    public static void startVideoDetailAt(Context cxt, NewsFeedItem newsFeedItem, boolean showComments, int videoIndex){
        final Bundle args =  new Bundle();
        args.putParcelable(KEY_NEWS_FEED, newsFeedItem);
        args.putInt(KEY_TYPE, newsFeedItem.getItemType().getIndex());
        args.putInt(KEY_SHOW_COMMENT, showComments ? 1 : 0);
        args.putInt("images_index", videoIndex);

        startActivityWithArgs(cxt, args, VideoDetailActivity.class);
    }


    public static void startVideoById(Context cxt, String nid, int poslink){

        // Only the id, type and an empty mask are passed, so getFeedInfo returns null on the
        // receiving side.
        final Bundle args = buildDetailArgs(nid, poslink, "");
        startActivityWithArgs(cxt, args, VideoDetailActivity.class);
    }

    public static Bundle buildDetailArgs(String nid, int poslink, String video_mask){
        final Bundle args =  new Bundle();
        // poslink is stored as the item type, and comments start hidden.
        args.putInt(KEY_TYPE, poslink);
        args.putString(KEY_FEED_ID, nid);
        args.putInt(KEY_SHOW_COMMENT, 0);
        args.putString(KEY_VIDEO_MASK, video_mask);
        return args;
    }


    /**
     * Requires newsFeedItem.vedio to be non-null; from is always "dralerel".
     */
    public static VideoInfo toVideoInfo(NewsFeedItem newsFeedItem){
        // The title comes from the feed item itself; the other fields come from its vedio object.
        LemonVideoItem item = new LemonVideoItem();

        item.id = newsFeedItem.vedio.vedio_id;
        item.url = newsFeedItem.vedio.src;
        item.title = newsFeedItem.title;
        item.imgUrl = newsFeedItem.vedio.front_pic;
        item.duration = newsFeedItem.vedio.feed_time;
        item.size = newsFeedItem.vedio.size;
        item.from = "dralerel";
        return item;
    }



    public static void startActivityWithArgs(Context context, Bundle args, Class<? extends Activity> activtyCls){
        Intent intent = new Intent();
        // Extras are copied from args first, then the target class is set on the same intent.
        intent.putExtras(args);
        intent.setClass(context, activtyCls);

        startActivitySafely(context, intent);
    }

    public static void startActivitySafely(Context context, Intent intent){
        // Silently does nothing for a null context or intent.
        if (intent == null || context == null) {
            return;
        }

        // Starting from a non-Activity context such as the application context needs
        // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags already on the intent.
        if(! (context instanceof Activity) ){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        // Called right after startActivity so the new screen enters with R.anim.y and the old one
        // has no exit animation.
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.y, 0);
        }
    }

    public static void startFeedDetailDefault(Context cxt, NewsFeedItem item){
       startFeedDetail(cxt, item, 0);
    }

    public static void startFeedDetail(Context cxt, NewsFeedItem item, int imgIndex){
        // Unlike the video path, the feed detail always starts with comments hidden.
        final Bundle args =  new Bundle();
        args.putParcelable(KEY_NEWS_FEED, item);
        args.putInt(KEY_TYPE, item.getItemType().getIndex());
        args.putInt(KEY_SHOW_COMMENT, 0);
        args.putInt("images_index", imgIndex);

        DetailNavigator.startActivityWithArgs(cxt, args, FeedDetailActivity.class);
    }



}
