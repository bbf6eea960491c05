/*
 * Relays changes to per-feed counters (like, comment, share, share to Facebook, follow, play link,
 * download) across the app through one broadcast action limited to this package. Each static send
 * method goes through buildIntent, which packs a key naming the counter, the new value, the feed
 * id and a sender id, and then through sendIntent, which sets the package. A registered instance
 * decodes each broadcast in onReceive and calls the matching method on its single FeedListener;
 * register must come first and unregister releases it.
 */
package com.DraleRel.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

public class FeedUpdataRecevier extends BroadcastReceiver {

    public FeedListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, broadcasts are dropped before any extra is read.
        if (intent == null || listener == null) {
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("COM.DRALEREL.SOCIAL.RECEVIER.FEEDUPDATA")) {
            String feedId = intent.getStringExtra("UPDATA.FEED.ID");
            // A broadcast without a feed id is ignored whatever its key.
            if (TextUtils.isEmpty(feedId)) {
                return;
            }

            String key = intent.getStringExtra("UPDATA.KEY");

            // Keys are compared ignoring case, so "key.like" is handled like "KEY.LIKE". Keys
            // outside both branches below are ignored.
            if (!TextUtils.isEmpty(key)) {
                if (key.equalsIgnoreCase("KEY.LIKE")
                        || key.equalsIgnoreCase("KEY.COMMENT")
                        || key.equalsIgnoreCase("KEY.SHARE")
                        || key.equalsIgnoreCase("KEY.FBSHARE")
                        || key.equalsIgnoreCase("KEY.PLAYLINK")
                        || key.equalsIgnoreCase("KEY.DOWNLOAD") ) {
                    // A missing value reads as -1 and is dropped, as is any negative value; 0 and
                    // above pass. Example: sendShare(ctx, 5, "f1", 3) arrives as key KEY.SHARE,
                    // value 3 and sender 5, and ends in onShare("f1", 5, 3).
                    int value = intent.getIntExtra("UPDATA.VALUE", -1);
                    if (value < 0) {
                        return;
                    }
                    int senderId = intent.getIntExtra("MSG.SENDER", 0);
                    if(key.equalsIgnoreCase("KEY.LIKE")){
                        // A missing FEED.ISLIKE reads as 0; only sendLike sets it.
                        int islike = intent.getIntExtra("FEED.ISLIKE", 0);
                        listener.onLike(feedId,senderId, value,islike);
                    }else if(key.equalsIgnoreCase("KEY.COMMENT")){
                        listener.onComment(feedId,senderId,value);
                    }else if(key.equalsIgnoreCase("KEY.SHARE")){
                        listener.onShare(feedId,senderId,value);
                    } else if(key.equalsIgnoreCase("KEY.FBSHARE")) {
                        listener.onFbShare(feedId,senderId,value);
                    } else if (key.equalsIgnoreCase("KEY.PLAYLINK")) {
                        // Play-link and download events reach the listener without a sender, and
                        // their send methods always build with sender 0.
                        listener.onPlayLink(feedId, value);
                    } else if (key.equalsIgnoreCase("KEY.DOWNLOAD")) {
                        listener.onDownload(feedId, value);
                    }
                }

                // Follow is handled outside the first branch but with the same value and sender
                // checks.
                if (key.equalsIgnoreCase("KEY.FOLLOW")) {
                    int value = intent.getIntExtra("UPDATA.VALUE", -1);
                    if (value < 0) {
                        return;
                    }
                    int senderId = intent.getIntExtra("MSG.SENDER", 0);
                    listener.onFollow(feedId,senderId,value);
                }
            }
        }
    }

    public void register(Context context, FeedListener l) {
        listener = l;
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("COM.DRALEREL.SOCIAL.RECEVIER.FEEDUPDATA");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, iFilter);
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    /**
     * The comment id travels in the UPDATA.VALUE slot and reaches onComment as its third argument.
     */
    public static void sendComment(Context context,int senderId, String feedId, int commentId) {
        Intent intent = buildIntent(feedId, commentId, "KEY.COMMENT",senderId);
        sendIntent(context, intent);
    }

    public static void sendLike(Context context, int senderId,String feedId, int like,int isLike) {
        Intent intent =buildIntent(feedId,like,"KEY.LIKE",senderId);
        intent.putExtra("FEED.ISLIKE",isLike);
        sendIntent(context, intent);
    }

    public static void sendShare(Context context, int senderId, String feedId, int share) {
        Intent intent = buildIntent(feedId, share, "KEY.SHARE",senderId);
        sendIntent(context, intent);
    }

    public static void sendFbShare(Context context, int senderId, String feedId, int share) {
        Intent intent = buildIntent(feedId, share, "KEY.FBSHARE",senderId);
        sendIntent(context, intent);
    }

    public static void sendFollow(Context context, int senderId, String feedId, int follow) {
        Intent intent = buildIntent(feedId, follow, "KEY.FOLLOW",senderId);
        sendIntent(context, intent);
    }

    public static void sendPlayLink(Context context, String feedId, int playLink) {
        Intent intent = buildIntent(feedId, playLink, "KEY.PLAYLINK", 0);
        sendIntent(context, intent);
    }

    public static void sendDownload(Context context, String feedId, int download) {
        Intent intent = buildIntent(feedId, download, "KEY.DOWNLOAD", 0);
        sendIntent(context, intent);
    }

    private static Intent buildIntent(String feedId, int value, String key,int senderId) {
        Intent intent = new Intent();
        intent.setAction("COM.DRALEREL.SOCIAL.RECEVIER.FEEDUPDATA");
        intent.putExtra("UPDATA.KEY", key);
        intent.putExtra("UPDATA.VALUE", value);
        intent.putExtra("UPDATA.FEED.ID", feedId);
        intent.putExtra("MSG.SENDER", senderId);
        return intent;
    }

    /**
     * A null context drops the broadcast without any signal.
     */
    private static void sendIntent(Context context, Intent intent) {
        if(context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * The parameters named coin carry whatever number was sent in UPDATA.VALUE for that key.
     */
    public interface FeedListener {
        void onLike(String feedId,int senderId,int coin,int is);
        void onComment(String feedId, int senderId, int coin);
        void onShare(String feedId, int senderId, int coin);
        void onFbShare(String feedId, int senderId, int coin);
        void onFollow(String feedId, int senderId, int coin);
        void onPlayLink(String feedId, int coin);
        void onDownload(String feedId, int coin);
    }
}
