/*
 * Static helpers that open the app's screens by building explicit Intents, filling in extras under
 * string keys, and starting them from whatever Context the caller has. Almost every path goes
 * through addNewTaskFlag, which sets FLAG_ACTIVITY_NEW_TASK only when the Context is not an
 * Activity. When the Context is an Activity, some paths also set a transition animation or start
 * the screen for a result. Share requests first check that the target app is installed before
 * showing FeedShareDialog. Links using the "wegoo" scheme are mapped to an implicit action Intent
 * through isOwnAppUri, openDeepLink and startActionIntent.
 */
package com.DraleRel.media2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.DraleRel.Base.activity.GrayImmerseActivity;
import com.DraleRel.MainActivity;
import com.DraleRel.author.mine.AboutActivity;
import com.DraleRel.author.mine.FeedbackActivity;
import com.DraleRel.author.mine.FollowListActivity;
import com.DraleRel.author.mine.LicenseActivity;
import com.DraleRel.author.mine.SetupActivity;
import com.DraleRel.author.mine.UserInfoEditActivity;
import com.DraleRel.author.mine.language.LanguageSelectActivity;
import com.DraleRel.author.others.AuthorInfoActivity;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.chat.LemonChatActivity;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.circle.activities.comment.CommentsActivityActivity;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.activities.report.CircleActivityReportActivity;
import com.DraleRel.circle.activities.share.ShareActivityActivity;
import com.DraleRel.circle.chat.gift.ChatGiftActivity;
import com.DraleRel.circle.chat.report.ChatReportActivity;
import com.DraleRel.circle.group.CircleGroupActivity;
import com.DraleRel.detail.news.NewsDetailActivity;
import com.DraleRel.detail.news.data.NewsDetailBean;
import com.DraleRel.friends.FriendsActivity;
import com.DraleRel.game.GameRankActivity;
import com.DraleRel.game.bean.GRankParamter;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media.FullScreenMediaActivity;
import com.DraleRel.message.system.InteractiveMessageActivity;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.publish.activity.PublishAddLinkActivity;
import com.DraleRel.publish.activity.SelectCircleActivity;
import com.DraleRel.share.dialog.FeedShareDialog;
import com.DraleRel.share.feed.ShareListener;
import com.DraleRel.share.model.ShareReport;
import com.DraleRel.share.platform.FacebookShareHelper;
import com.DraleRel.share.platform.SharePlatform;
import com.DraleRel.share.platform.WhatsAppShareHelper;
import com.DraleRel.supplier.video.VideoInfo;
import com.DraleRel.task.activity.MyLemonActivity;
import com.DraleRel.task.activity.TaskCenterkActivity;
import com.DraleRel.webview.LemonWebViewActivity;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Navigator {
    /**
     * Opens the main screen with a fresh Intent by passing null to openMainActivity.
     */
    public static void openMain(Context context) {
        openMainActivity(null, context);
    }

    /**
     * Does nothing when context is null. A caller-supplied intent keeps its extras, but its target
     * class is replaced by MainActivity and its flags are overwritten with FLAG_ACTIVITY_NEW_TASK
     * alone. Unlike the other openers here, it sets that flag even when context is an Activity,
     * because it calls setFlags directly rather than addNewTaskFlag.
     */
    public static void openMainActivity(Intent intent, Context context) {
        if (context != null) {
            intent = (intent != null) ? intent : new Intent();
            intent.setClass(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Converts the numeric topic id to its decimal string, for example 42 becomes "42", and opens
     * the circle detail with no feed id.
     */
    public static void openCircleDetailByTopicId(Context context, int topicId, String sessionId) {
        openCircleDetailByTopic(context, String.valueOf(topicId), sessionId);
    }

    /**
     * Passes an empty string rather than null as the feed id, so the detail screen always receives
     * a "feed_id" extra.
     */
    public static void openCircleDetailByTopic(Context context, String topicId, String sessionId) {
        openCircleDetail(context, topicId, sessionId, "");
    }

    public static void openCircleDetailByTopicIdAndFeed(Context context, int topicId, String sessionId, String feedId) {
        openCircleDetail(context, String.valueOf(topicId), sessionId, feedId);
    }

    /**
     * All circle detail entry points end here. The ids travel as String extras under "session_id",
     * "topic_id" and "feed_id". The task flag is added before startActivity because Android
     * requires a new task when the start comes from a non-Activity context.
     */
    public static void openCircleDetail(Context context, String topicId, String sessionId, String feedId) {
        Intent i = new Intent();
        i.setClass(context, CircleDetailActivity.class);
        i.putExtra("session_id", sessionId);
        i.putExtra("topic_id", topicId);
        i.putExtra("feed_id", feedId);
        addNewTaskFlag(context, i);
        context.startActivity(i);
    }

    /**
     * Forwards to DetailNavigator; autoPlay is passed through unchanged.
     */
    public static void openNewsItemWithFlag(Context context, NewsFeedItem item, boolean autoPlay) {
        DetailNavigator.startVideoDetail(context, item, autoPlay);
    }

    /**
     * Only the index of homeItemType is forwarded to DetailNavigator, together with the uuid.
     */
    public static void openHomeItemType(Context context, String uuid, HomeItemType homeItemType) {
        DetailNavigator.startVideoById(context, uuid, homeItemType.getIndex());
    }

    public static void openNewsItem(Context context, NewsFeedItem newsFeedItem) {
        DetailNavigator.startFeedDetailDefault(context, newsFeedItem);
    }

    public static void openNewsItemAt(Context context, NewsFeedItem newsFeedItem, int position) {
        DetailNavigator.startFeedDetail(context, newsFeedItem, position);
    }



    /**
     * Starts the screen through DetailNavigator.startActivitySafely rather than
     * context.startActivity directly; openMyLemon below does the same.
     */
    public static void openTaskCenter(Context context) {
        Intent intent = new Intent(context, TaskCenterkActivity.class);
        addNewTaskFlag(context, intent);
        DetailNavigator.startActivitySafely(context, intent);
    }


    public static void openMyLemon(Context context) {
        Intent intent = new Intent(context, MyLemonActivity.class);
        addNewTaskFlag(context, intent);
        DetailNavigator.startActivitySafely(context, intent);
    }

    /**
     * The author info is wrapped in a Bundle as a Serializable under "AUTHOR_INFO_KEY", so
     * AuthorInfo must be serializable for the start to succeed.
     */
    public static void openAuthorInfo(Context context, AuthorInfo info) {
        Intent intent = new Intent(context, AuthorInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AUTHOR_INFO_KEY", info);
        intent.putExtras(bundle);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * Starts the screen through the Fragment rather than its Activity, so the result comes back to
     * that Fragment's onActivityResult with requestCode. No task flag is needed because the start
     * is always from an Activity-hosted Fragment.
     */
    public static void openUserInfoEditForResult(Fragment fragment, int requestCode, int from) {
        Intent intent = new Intent(fragment.getActivity(), UserInfoEditActivity.class);
        intent.putExtra("KEY_FROM", from);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same "KEY_FROM" extra as the for-result variant, but no result is returned to the caller.
     */
    public static void openUserInfoEdit(Context context, int from) {
        Intent intent = new Intent(context, UserInfoEditActivity.class);
        intent.putExtra("KEY_FROM", from);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openSetup(Context context) {
        Intent intent = new Intent(context, SetupActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * The entry animation is applied only after startActivity and only when context is an
     * Activity. overridePendingTransition has no meaning for other Context types.
     */
    public static void openLanguageSelect(Context context) {
        Intent intent = new Intent(context, LanguageSelectActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.y, 0);
        }
    }

    public static void openFeedback(Context context) {
        openFeedbackWithParams(context, null);
    }

    /**
     * Each map entry becomes two consecutive list items, key then value. For example, {"page":
     * "home"} becomes ["page", "home"], and the receiver can read pairs by stepping through the
     * list two at a time.
     */
    public static void openFeedbackWithParams(Context context, Map<String, String> params) {
        ArrayList<String> values = new ArrayList<>();
        // A null map is treated like an empty one, and both result in an empty list.
        if (params != null) {
            for (String key : params.keySet()) {
                values.add(key);
                values.add(params.get(key));
            }
        }

        Intent intent = new Intent(context, FeedbackActivity.class);

        // optional extra info, flattened as key/value pairs
        if (values.size() >= 2) {
            // Only added when at least one pair exists, so screens opened with no parameters get
            // no "optparam" extra at all.
            intent.putStringArrayListExtra("optparam", values);
        }
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * A null context does nothing. The LoginFrom value is put under "KEY_FROM" through the
     * putExtra overload chosen for its type.
     */
    public static void openLogin(Context context, LoginFrom from) {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("KEY_FROM", from);
            addNewTaskFlag(context, intent);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.m, 0);
            }
        }
    }

    /**
     * "follow_type" 1 selects the following list; openFollowerList sends 2 to the same activity.
     */
    public static void openFollowingList(Context context) {
        Intent intent = new Intent(context, FollowListActivity.class);
        intent.putExtra("follow_type", 1);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openFollowerList(Context context) {
        Intent intent = new Intent(context, FollowListActivity.class);
        intent.putExtra("follow_type", 2);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * The three ids are passed through as given, under keys named after the parameters.
     */
    public static void openChatReport(Context context, String topic_id, String im_id, String t_uid) {
        Intent intent = new Intent(context, ChatReportActivity.class);
        intent.putExtra("topic_id", topic_id);
        intent.putExtra("im_id", im_id);
        intent.putExtra("t_uid", t_uid);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * BundleArgs builds the whole extras Bundle; this method only chooses the video variant.
     */
    public static void openVideo(Context context, VideoInfo videoInfo) {
        openFullScreenMedia(context, BundleArgs.buildVideoArgs(videoInfo));
    }

    public static void openImage(Context context, String url) {
        // Empty or null URLs are ignored without opening anything.
        if (!(TextUtils.isEmpty(url))) {
            url = url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) ? "file://" + url : url;

            List<String> urls = new ArrayList<>();
            urls.add(url);
            // A single image goes through the list viewer as a one-element list at position 0,
            // tagged TYPE_PICS1.
            openImageList(context, urls, 0, HomeItemType.TYPE_PICS1);
        }
    }

    /**
     * Applies the same local-path prefixing as openImage, but builds single-image args that carry
     * the caption instead of going through the list path.
     */
    public static void openImageWithCaption(Context context, String url, String caption) {
        if (!(TextUtils.isEmpty(url))) {
            url = url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) ? "file://" + url : url;
            openFullScreenMedia(context, BundleArgs.buildSingleImageArgs(caption, url));
        }
    }

    public static void openImageList(Context context, List<String> urls, int selectedPosition, HomeItemType homeItemType) {
        // A null or empty list opens nothing.
        if (!(urls == null || urls.size() <= 0)) {
            List<String> fullUrls = new ArrayList<>(urls.size());
            for (String url : urls) {
                // Empty entries are dropped, so fullUrls can be shorter than urls.
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                if (url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    fullUrls.add("file://" + url);
                } else {
                    fullUrls.add(url);
                }
            }
            openFullScreenMedia(context, BundleArgs.buildImageArgsFromUrls(fullUrls, selectedPosition, homeItemType));
        }
    }

    /**
     * Shared by openVideo, openImageWithCaption and openImageList. The Bundle fully defines what
     * the media screen shows, and this method only adds routing, the task flag and the entry
     * animation.
     */
    private static void openFullScreenMedia(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, FullScreenMediaActivity.class);
        intent.putExtras(bundle);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.u, 0);
        }
    }

    public static void openGameRank(Context context, GRankParamter item, ArrayList<GRankParamter> itemTypeList) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("GameItem", item);

        // The type list is attached only when it has entries, so the rank screen must tolerate a
        // missing "GameTypeList" extra.
        if (itemTypeList != null && !itemTypeList.isEmpty()) {
            bundle.putParcelableArrayList("GameTypeList", itemTypeList);
        }
        startGameRank(context, bundle);
    }

    private static void startGameRank(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, GameRankActivity.class);
        intent.putExtras(bundle);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.v, 0);
        }
    }

    public static void openGrayImmerse(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GrayImmerseActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * "title" and "type" are forwarded unchanged to the interactive message screen.
     */
    public static void openInteractiveMessage(Context context, String title, String type) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.setClass(context, InteractiveMessageActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    public static void openLicense(Context context) {
        Intent intent = new Intent(context, LicenseActivity.class);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * Opens the publish screen without a preset topic; both topic extras are put as null.
     */
    public static void openPublish(Context context, int requestCode) {
        openPublishForResult(context, null, null, requestCode);
    }

    public static void openPublishForResult(Context context, String topicId, String topicName, int requestCode) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("TOPIC_ID", topicId);
        intent.putExtra("TOPIC_NAME", topicName);
        addNewTaskFlag(context, intent);
        // A result is only possible from an Activity. From any other Context the screen is started
        // normally, and requestCode is not used. Because addNewTaskFlag leaves Activity intents
        // alone, the for-result start is not affected by a new-task flag.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(R.anim.n, R.anim.p);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Follows the same Activity-or-not split as openPublishForResult, but without a transition
     * animation.
     */
    public static void openAddLink(Context context, int requestCode) {
        Intent intent = new Intent(context, PublishAddLinkActivity.class);
        addNewTaskFlag(context, intent);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The JUMP_CIRCLE extra carries showJoinedCircles. The result is only delivered when context
     * is an Activity.
     */
    public static void openSelectCircle(Context context, int requestCode, int selectedCount, boolean onlySearch, boolean showJoinedCircles) {
        Intent intent = new Intent(context, SelectCircleActivity.class);
        intent.putExtra("SELECTED_COUNT", selectedCount);
        intent.putExtra("ONLY_SEARCH", onlySearch);
        intent.putExtra("JUMP_CIRCLE", showJoinedCircles);
        addNewTaskFlag(context, intent);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The item is put directly as an extra, which compiles only if CircleActivityItem is
     * Parcelable or Serializable. "item_position" lets the comments screen refer back to the list
     * row.
     */
    public static void openCommentsActivity(Context context, CircleActivityItem activityItem, int position) {
        Intent intent = new Intent(context, CommentsActivityActivity.class);
        intent.putExtra("activity_info", activityItem);
        intent.putExtra("item_position", position);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.m, R.anim.o);
        }
    }

    /**
     * Uses the same extras and animation pair as openCommentsActivity, but targets the share
     * screen.
     */
    public static void openShareActivity(Context context, CircleActivityItem activityItem, int position) {
        Intent intent = new Intent(context, ShareActivityActivity.class);
        intent.putExtra("activity_info", activityItem);
        intent.putExtra("item_position", position);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.m, R.anim.o);
        }
    }

    /**
     * The anchor_uuid argument is stored under the "activity_type" key.
     */
    public static void openActivityReport(Context context, int activity_id, String anchor_uuid) {
        Intent intent = new Intent(context, CircleActivityReportActivity.class);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("activity_type", anchor_uuid);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * Each argument is stored under its own key: rec_uid goes to "gift_id", t_uid to "gift_uuid",
     * im_topic_id to "group_id", and is_to_anchor to "is_p2p_chat".
     */
    public static void openChatGift(Context context, int type, String topic_id, String im_topic_id, int rec_uid, String t_uid, boolean is_to_anchor) {
        Intent intent = new Intent(context, ChatGiftActivity.class);
        intent.putExtra("gift_type", type);
        intent.putExtra("topic_id", topic_id);
        intent.putExtra("group_id", im_topic_id);
        intent.putExtra("gift_id", rec_uid);
        intent.putExtra("gift_uuid", t_uid);
        intent.putExtra("is_p2p_chat", is_to_anchor);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.m, R.anim.o);
        }
    }

    /**
     * All session fields are passed as separate extras, and isCheckChat goes under "check_chat".
     */
    public static void openLemonChat(Context context, int type, String name, String id, String from, boolean isCheckChat) {
        Intent intent = new Intent(context, LemonChatActivity.class);
        intent.putExtra("session_type", type);
        intent.putExtra("session_name", name);
        intent.putExtra("session_id", id);
        intent.putExtra("session_from", from);
        intent.putExtra("check_chat", isCheckChat);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * Both web openers differ only in the target activity; the URL and flag handling live in
     * startWebIntent.
     */
    public static void openLemonWebView(Context context, String url, boolean fullScreen) {
        startWebIntent(context, new Intent(context, LemonWebViewActivity.class), url, fullScreen);
    }

    public static void openActivityWebView(Context context, String url, boolean fullScreen) {
        startWebIntent(context, new Intent(context, ActivityWebViewActivity.class), url, fullScreen);
    }

    public static void openGameCenterWebView(Context context, String url) {
        // The game center web page opens only when checkLogin returns true for this LoginFrom.
        // Otherwise nothing is started here.
        boolean isLogin = LoginManager.getInstance().checkLogin(context, new LoginFrom("gamecenterblackjack"));
        if (isLogin) {
            Intent intent = new Intent(context, ActivityWebViewActivity.class);
            // Scrolling is turned off for this page, and it is always opened with fullScreen true.
            intent.putExtra("enable_scroll", false);
            startWebIntent(context, intent, url, true);
        }
    }

    /**
     * The caller supplies the Intent with its target class and any extra flags. This method adds
     * the URL as "url_content" and the fullScreen value as "from_native", then starts it.
     */
    public static void startWebIntent(Context context, Intent intent, String url, boolean fullScreen) {
        intent.putExtra("url_content", url);
        intent.putExtra("from_native", fullScreen);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * The detail bean is put directly as the "news_detail" extra.
     */
    public static void openNewsDetail(Context context, NewsDetailBean newsFeedItem) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("news_detail", newsFeedItem);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }


    /**
     * 新闻分享到
     *
     * @param context
     * @param newsFeedItem
     * @param from
     */
    public static void openShareNews(Context context, NewsFeedItem newsFeedItem, ShareReport from) {
        // Shares to WhatsApp with no listener.
        showShareDialog(context, newsFeedItem, SharePlatform.WHATS_APP, from, null);
    }

    /**
     * 新闻分享到
     *
     * @param context
     * @param newsFeedItem
     * @param from
     * @param shareListener
     */
    public static void openShareNewsWithListener(Context context, NewsFeedItem newsFeedItem, ShareReport from, ShareListener shareListener) {
        // Same as openShareNews, but the listener is handed to the dialog.
        showShareDialog(context, newsFeedItem, SharePlatform.WHATS_APP, from, shareListener);
    }

    /**
     * Lets the caller choose the platform; no listener is attached.
     */
    public static void openShareNewsOnPlatform(Context context, NewsFeedItem newsFeedItem, SharePlatform platform, ShareReport from) {
        showShareDialog(context, newsFeedItem, platform, from, null);
    }

    /**
     * A null context does nothing. For WhatsApp or Facebook, the dialog opens only if that app is
     * installed; otherwise a long toast with a string resource is shown. Any other platform goes
     * straight to the dialog. The builder calls pass the feed item, platform, report and a
     * possibly null listener.
     */
    public static void showShareDialog(Context context, NewsFeedItem newsFeedItem, SharePlatform platform, ShareReport from, ShareListener listener) {
        if (context != null) {
            if (platform == SharePlatform.WHATS_APP && !WhatsAppShareHelper.isInstalled(context)) {
                String tips = context.getResources().getString(R.string.jc);
                ToastUtils.showLong(context, tips);
            } else if (platform == SharePlatform.FACEBOOK && !FacebookShareHelper.isInstalled(context)) {
                String tips = context.getResources().getString(R.string.jb);
                ToastUtils.showLong(context, tips);
            } else {
                new FeedShareDialog(context).setFeedItem(newsFeedItem).setPlatform(platform).setReport(from).setShareListener(listener).show();
            }
        }
    }

    /**
     * 打开我的粉丝
     *
     * @param context
     */
    public static void openFriends(Context context, int selectTabIndex) {
        // Uses page key 0 and the given tab index.
        openFriends(context, 0, selectTabIndex);
    }

    /**
     * Opens the friends screen on the page of the given type (0 find friends, 1 my topics), first
     * tab.
     */
    public static void openFriendsByType(Context context, int type) {
        openFriends(context, type, 0);
    }

    /**
     * Opens page 1 on tab 0.
     */
    public static void openFriendsDefault(Context context) {
        openFriends(context, 1, 0);
    }


    /**
     * 打开我的粉丝
     *
     * @param context
     */
    public static void openFriends(Context context, int pageKey, int selectTabIndex) {
        // The tab index travels inside a separate Bundle while the page key is a direct extra.
        // Both end up in the same extras, under keys defined by FriendsActivity.
        Intent intent = new Intent(context, FriendsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(FriendsActivity.selectTabKey, selectTabIndex);
        intent.putExtras(bundle);
        intent.putExtra(FriendsActivity.pageKey, pageKey);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
     * Context such as an Application or Service. From an Activity the intent is left untouched, so
     * the new screen stays in the caller's task and for-result starts still work. setFlags
     * replaces any flags the intent already had.
     */
    private static void addNewTaskFlag(Context context, Intent i) {
        if (context != null && i != null && !(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }


    /**
     * True only when the URI has a non-empty scheme, host and path, the scheme equals "wegoo"
     * ignoring case, and the app's package name starts with the host. For example, with package
     * "com.example.app", host "com.example" passes and host "org.other" fails.
     */
    private static boolean isOwnAppUri(Context context, Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
                return false;
            } else {
                if (scheme.equalsIgnoreCase("wegoo")) {
                    String packageName = context.getPackageName();
                    if (packageName != null && packageName.startsWith(host)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean startActionIntent(Context context, String action, String category, Uri uri) {
        Intent intent = new Intent();
        // An empty action leaves the intent without one, so matching relies on category and data.
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        // Implicit starts only match activities whose intent filter declares CATEGORY_DEFAULT, so
        // that category is the fallback when none is given.
        if (!TextUtils.isEmpty(category)) {
            intent.addCategory(category);
        } else {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }

        if (uri != null) {
            intent.setData(uri);
        }
        addNewTaskFlag(context, intent);
        // Returns false instead of throwing when no activity can handle the intent. The transition
        // animation is only applied after a successful start.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.y, R.anim.z);
        }
        return true;
    }


    /**
     * Returns false for links that fail isOwnAppUri, without starting anything.
     */
    public static boolean openDeepLink(Context context, String link) {
        boolean result = false;
        Uri uri = Uri.parse(link);
        if (uri != null && isOwnAppUri(context, uri)) {
            String action = uri.getHost();
            String path = uri.getPath();
            // Keeps only the last path segment. For example, "/open/detail" becomes "detail", and
            // a path with no slash is kept whole.
            int pos = path.lastIndexOf("/");
            if (pos != -1) {
                path = path.substring(pos + 1);
            }
            action = action + "." + path;
            result = startActionIntent(context, action, null, uri);
        }
        return result;
    }

    /**
     * The topic id is passed as a String under "topic_id", the same key the circle detail screen
     * uses.
     */
    public static void openCircleGroup(Context context, String topicId) {
        Intent intent = new Intent(context, CircleGroupActivity.class);
        intent.putExtra("topic_id", topicId);
        addNewTaskFlag(context, intent);
        context.startActivity(intent);
    }
}
