package com.DraleRel.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldavo.gids.baselibs.utils.AppContextHolder;

/**
 * Flags and values of the feed, the detail screens and the watch tasks that must survive a
 * restart, kept in their own preferences file.
 */
public class FeedCacheConfig {

    private static final String PREFS_NAME = "feed_cache_config";

    private static final String KEY_CLASS_SET_TAG = "classSetTag";
    private static final String KEY_HOME_FEED_NEWS = "homeFeedNews";
    private static final String KEY_HOME_FEED_TIME_BEGIN = "homeFeedTimeBegin";
    private static final String KEY_PRECACHE_USE_COUNT = "precacheUseCount";
    private static final String KEY_FEED_DETAIL_DRAG = "feedDetailDrag";
    private static final String KEY_PLAY_TASK_PROGRESS = "playTaskProgress";
    private static final String KEY_PLAYER_TASK_DIALOG = "playerTaskDialog";
    private static final String KEY_PLAYER_LIKE_TASK = "playerLikeTask";
    private static final String KEY_PLAYER_COMMENT_TASK = "playerCommentTask";
    private static final String KEY_NO_LOGIN_SIGNIN = "noLoginSignin";
    private static final String KEY_CASHOUT_RED_DOT = "cashoutRedDot";
    private static final String KEY_MOBILE_PLAY_TIP = "mobilePlayTip";
    private static final String KEY_SHOW_VIDEO_SLIDE_CLOSE = "showVideoSlideClose";

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getAppContext();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    private static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Whether the new-user interest guide has been completed or skipped.
     */
    public static boolean isClassSetTag() {
        return getBoolean(KEY_CLASS_SET_TAG, false);
    }

    public static void setClassSetTag(boolean classSetTag) {
        putBoolean(KEY_CLASS_SET_TAG, classSetTag);
    }

    /**
     * The last recommended home feed page (Base64 of its JSON), shown before the network
     * answers. Empty when none was stored.
     */
    public static String getHomeFeedNews() {
        return prefs().getString(KEY_HOME_FEED_NEWS, "");
    }

    public static void setHomeFeedNews(String homeFeedNews) {
        prefs().edit().putString(KEY_HOME_FEED_NEWS, homeFeedNews).apply();
    }

    /**
     * Server time stamp of the last home feed response, sent back as time_begin; 0 before the
     * first.
     */
    public static long getHomeFeedTimeBegin() {
        return getLong(KEY_HOME_FEED_TIME_BEGIN, 0L);
    }

    public static void setHomeFeedTimeBegin(long timeBegin) {
        putLong(KEY_HOME_FEED_TIME_BEGIN, timeBegin);
    }

    /**
     * How many of the bundled fallback feed pages have been shown.
     */
    public static int getPrecacheUseCount() {
        return prefs().getInt(KEY_PRECACHE_USE_COUNT, 0);
    }

    public static synchronized void incrementPrecacheUseCount() {
        SharedPreferences prefs = prefs();
        prefs.edit().putInt(KEY_PRECACHE_USE_COUNT, prefs.getInt(KEY_PRECACHE_USE_COUNT, 0) + 1).apply();
    }

    /**
     * Whether the user has once dragged the feed detail (then the bottom bar hint is not shown
     * again).
     */
    public static boolean isFeedDetailDrag() {
        return getBoolean(KEY_FEED_DETAIL_DRAG, false);
    }

    public static void setFeedDetailDrag(boolean dragged) {
        putBoolean(KEY_FEED_DETAIL_DRAG, dragged);
    }

    /**
     * Progress of the watch-time coin task, carried from one screen to the next.
     */
    public static long getPlayTaskProgress() {
        return getLong(KEY_PLAY_TASK_PROGRESS, 0L);
    }

    public static void setPlayTaskProgress(long progress) {
        putLong(KEY_PLAY_TASK_PROGRESS, progress);
    }

    /**
     * Whether the watch task's mask dialog has been shown.
     */
    public static boolean isPlayerTaskDialog() {
        return getBoolean(KEY_PLAYER_TASK_DIALOG, false);
    }

    public static void setPlayerTaskDialog(boolean shown) {
        putBoolean(KEY_PLAYER_TASK_DIALOG, shown);
    }

    /**
     * Whether the like button's red dot has been cleared by a click.
     */
    public static boolean isPlayerLikeTask() {
        return getBoolean(KEY_PLAYER_LIKE_TASK, false);
    }

    public static void setPlayerLikeTask(boolean done) {
        putBoolean(KEY_PLAYER_LIKE_TASK, done);
    }

    /**
     * Whether the comment button's red dot has been cleared by a click.
     */
    public static boolean isPlayerCommentTask() {
        return getBoolean(KEY_PLAYER_COMMENT_TASK, false);
    }

    public static void setPlayerCommentTask(boolean done) {
        putBoolean(KEY_PLAYER_COMMENT_TASK, done);
    }

    /**
     * Set once a guest has signed in; further guest sign-ins are sent to login.
     */
    public static boolean isNoLoginSignin() {
        return getBoolean(KEY_NO_LOGIN_SIGNIN, false);
    }

    public static void setNoLoginSignin(boolean noLoginSignin) {
        putBoolean(KEY_NO_LOGIN_SIGNIN, noLoginSignin);
    }

    /**
     * Whether the task centre may show the cash-out red dot; true unless stored otherwise.
     */
    public static boolean shouldShowCashoutRedDot() {
        return getBoolean(KEY_CASHOUT_RED_DOT, true);
    }

    /**
     * Time (ms) the user last agreed to play over the mobile network; 0 when never.
     */
    public static long getMobilePlayTip() {
        return getLong(KEY_MOBILE_PLAY_TIP, 0L);
    }

    public static void setMobilePlayTip(long time) {
        putLong(KEY_MOBILE_PLAY_TIP, time);
    }

    /**
     * Whether the slide-to-close hint of the video player has been shown.
     */
    public static boolean isShowVideoSlideClose() {
        return getBoolean(KEY_SHOW_VIDEO_SLIDE_CLOSE, false);
    }

    public static void setShowVideoSlideClose(boolean shown) {
        putBoolean(KEY_SHOW_VIDEO_SLIDE_CLOSE, shown);
    }
}
