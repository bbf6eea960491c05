package com.DraleRel.login.api;

import android.text.TextUtils;

import com.DraleRel.author.data.AuthorNewsData;
import com.DraleRel.author.mine.model.AuthorInfoRemoteData;
import com.DraleRel.author.mine.model.FollowRemoteData;
import com.DraleRel.author.mine.model.FollowerRemoteData;
import com.DraleRel.author.mine.model.LikeFollowNumberRemoteData;
import com.DraleRel.author.mine.model.UserInfoRemoteData;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.chat.p2p.data.FollowStateData;
import com.DraleRel.circle.activities.comment.data.CircleActivityCommentData;
import com.DraleRel.circle.activities.comment.data.CircleActivityLikeData;
import com.DraleRel.circle.activities.data.CircleActivitiesData;
import com.DraleRel.circle.activities.data.CircleTopActivityData;
import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.DraleRel.circle.chat.gift.send.data.CheckBalanceData;
import com.DraleRel.circle.chat.gift.send.data.SendGiftData;
import com.DraleRel.circle.data.CircleChatTaskData;
import com.DraleRel.circle.news.data.CircleNewsData;
import com.DraleRel.detail.bean.CmtPushRemoteData;
import com.DraleRel.detail.bean.CommentRemoteData;
import com.DraleRel.detail.bean.DetailRemoteData;
import com.DraleRel.fcm.model.NotificationRemoteData;
import com.DraleRel.find.bean.FindRemoteData;
import com.DraleRel.friends.bean.MyFriendsRemoteData;
import com.DraleRel.home.FeedDlFeedBack;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.bean.HomeTopicFeed;
import com.DraleRel.home.bean.chat.ChatRemoteData;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.message.system.bean.IneractiveRemoteData;
import com.DraleRel.message.system.bean.NoticeRemoteData;
import com.DraleRel.remote.RetrofitClient;
import com.DraleRel.player.bean.PlayFeedBackRemoteData;
import com.DraleRel.publish.bean.ChannelRemoteData;
import com.DraleRel.publish.bean.PublishCheckRemoteData;
import com.DraleRel.publish.bean.PublishLinkRulesData;
import com.DraleRel.publish.bean.PublishResultData;
import com.DraleRel.publish.bean.RecommendTopicData;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.splash.bean.FeedClassYouLikeRemote;
import com.DraleRel.task.bean.CoinCountRemoteData;
import com.DraleRel.task.bean.CoinHistoryRemotedata;
import com.DraleRel.task.bean.NewUserLoginTaskRemoteData;
import com.DraleRel.task.bean.PlayerMaskViewRemoteData;
import com.DraleRel.task.bean.SignInRemoteData;
import com.DraleRel.task.bean.TaskRemoteData;
import com.DraleRel.task.bean.player.PlayerTaskRemoteData;
import com.DraleRel.task.invitation.InvitationData;
import com.DraleRel.utils.ping.DomainRemoteData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class MainApiManager {

    /**
     * volatile for the same reason as in ImApiManager: the unlocked null check in getInstance must
     * see a fully constructed object.
     */
    private static volatile MainApiManager instance;

    public static final String host = AppConfig.getInstance().getFeatureCapablity().LemonHostRelease();
    public static final String baseUrl = (host.contains("://") ? "" : "https://") + host;

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building a client.
     */
    public static MainApiManager getInstance() {
        if (instance == null) {
            synchronized (MainApiManager.class) {
                if (instance == null) {
                    instance = new MainApiManager();
                }
            }
        }
        return instance;
    }


    public static boolean isHttpUrl(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            return true;
        } else {
            return false;
        }
    }

    private MainApiManager() {
    }

    /**
     * Evaluated once, when getInstance first runs the private constructor; every later getApi call
     * returns this same proxy.
     */
    private MainApi api = RetrofitClient.getInstance().createService(getBaseUrl(), MainApi.class);

    public String getBaseUrl() {
        return baseUrl;
    }

    public MainApi getApi() {
        return api;
    }

    public interface MainApi {

        @GET(value = "topics/getTopicList")
        Observable<HomeTopicFeed> getTopicList();

        @GET(value = "feeds/getFollowFeeds")
        Observable<HomeNewFeeds> getFollowFeeds(@Query("page") int page);

        @GET(value = "coin/histories")
        Observable<CoinHistoryRemotedata> getCoinHistories(@Query("page") int page, @Query("number") int number);

        /**
         * Wire names come from the annotations, not the Java names: top is sent as total and
         * follows as filter_follow.
         */
        @GET(value = "chats/getSexyUser")
        Observable<ChatRemoteData> getSexyUsers(@Query("total") int top, @Query("is_home") int is_home, @Query("filter_follow") int follows);

        /**
         * The String argument named type is sent as uuid; grabPersonalRedPacket below does the
         * same against activity/red/grabPer.
         */
        @GET(value = "activity/red/grab")
        Observable<OpenGiftData> grabRedPacket(@Query("id") int id, @Query("uuid") String type);

        @GET(value = "comments/getCommentByFeedid")
        Observable<CommentRemoteData> getCommentsByFeedId(@Query("page") int page, @Query("feed_id") String feed_id, @Query("limit") int limit);

        @GET(value = "activity/comment/zan")
        Observable<LemonRemoteData> likeActivityComment(@Query("id") int id, @Query("type") String type, @Query("comment_id") int comment_id, @Query("action") int action);

        /**
         * The comment text goes in the query string, so it is URL-encoded into the request URL
         * rather than sent in a body; likeActivity and shareActivity are likewise GETs.
         */
        @GET(value = "activity/comment")
        Observable<CircleActivityLikeData> commentOnActivity(@Query("id") int id, @Query("type") String type, @Query("comment") String comment);

        /**
         * Fields are sent as an application/x-www-form-urlencoded body, so content, email and
         * img_url do not appear in the URL.
         */
        @FormUrlEncoded
        @POST(value = "activity/reportCircle")
        Observable<LemonRemoteData> reportCircle(@Field("id") int id, @Field("type") String type, @Field("content") String content, @Field("email") String email, @Field("img_url") String img_url);

        @GET(value = "economics/activity/chattask")
        Observable<CircleChatTaskData> getChatTask(@Query("submit") long submit);

        @GET(value = "feeds/getFeedListRecommendByTopicId")
        Observable<HomeNewFeeds> getRecommendFeedsByTopic(@Query("topic_id") String topic_id);

        @GET(value = "feeds/getFeedByAuthorid")
        Observable<AuthorNewsData> getAuthorFeeds(@Query("author_id") String author_id, @Query("page") int page);

        /**
         * Same as getAuthorFeeds, plus a limit that sets page size.
         */
        @GET(value = "feeds/getFeedByAuthoridV2")
        Observable<AuthorNewsData> getAuthorFeedsV2(@Query("author_id") String author_id, @Query("page") int page, @Query("limit") int limit);

        /**
         * Same path as getTopicFeedsByFeedId below. This variant sends orderby and offset and
         * parses the reply as HomeNewFeeds; the other sends feed_id and parses it as
         * CircleNewsData, so both beans are read from one endpoint.
         */
        @GET(value = "feeds/getTopicFeedList")
        Observable<HomeNewFeeds> getTopicFeeds(@Query("topic_id") String topic_id, @Query("page") int page, @Query("orderby") String orderBy, @Query("offset") String offset);

        @FormUrlEncoded
        @POST(value = "comments/addCommentLike")
        Observable<LemonRemoteData> likeComment(@Field("comment_id") String comment_id, @Field("cancel") String cancel);

        @GET(value = "activity/red/create")
        Observable<SendGiftData> createRedPacket(@Query("topic_id") String topic_id, @Query("group_id") String group_id, @Query("number") int number, @Query("coin") int coin, @Query("title") String title);

        /**
         * A null comment_pid is omitted from the form body by Retrofit.
         */
        @FormUrlEncoded
        @POST(value = "comments/publishComment")
        Observable<CmtPushRemoteData> publishComment(@Field("feed_id") String feed_id, @Field("comment_text") String comment_text, @Field("comment_pid") String comment_pid);

        @FormUrlEncoded
        @POST(value = "users/publishTopicFeedback")
        Observable<LemonRemoteData> publishTopicFeedback(@Field("content") String content, @Field("email") String email, @Field("img_url") String img_url, @Field("topic_id") String topic_id, @Field("im_id") String im_id);

        @GET(value = "logs/pushUserEvent")
        Observable<LemonRemoteData> pushUserEvent(@QueryMap Map<String, String> map);

        /**
         * Both maps apply to this call only: the first adds query parameters, the second adds
         * request headers.
         */
        @GET(value = "feeds/getFeedListRecommend")
        Observable<HomeNewFeeds> getRecommendFeeds(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

        @GET(value = "message/tab")
        Observable<NoticeRemoteData> getMessageTab();

        @GET(value = "topics/getClassTopic")
        Observable<FindRemoteData> getClassTopics(@Query("page") int page);

        @GET(value = "activity/red/grabPer")
        Observable<OpenGiftData> grabPersonalRedPacket(@Query("id") int id, @Query("uuid") String type);

        @GET(value = "activity/zan")
        Observable<LemonRemoteData> likeActivity(@Query("id") int id, @Query("type") String type, @Query("action") int action);

        @GET(value = "activity/comments")
        Observable<CircleActivityCommentData> getActivityComments(@Query("id") int id, @Query("type") String type, @Query("page") int page, @Query("number") int number);

        @GET(value = "activity/red/createPerRed")
        Observable<SendGiftData> createPersonalRedPacket(@Query("coin") int coin, @Query("title") String title, @Query("t_uid") String t_uid);

        @GET(value = "feeds/getFeedDetail")
        Observable<DetailRemoteData> getFeedDetail(@Query("feed_id") String feed_id);

        @GET(value = "feeds/getFeedListByLike")
        Observable<AuthorNewsData> getLikedFeeds(@Query("author_id") String author_id, @Query("page") int page, @Query("limit") int limit);

        @GET(value = "feeds/getTopicFeedList")
        Observable<CircleNewsData> getTopicFeedsByFeedId(@Query("topic_id") String topic_id, @Query("page") int page, @Query("feed_id") String feed_id, @Query("orderby") String orderby);

        /**
         * The leading slash makes Retrofit resolve this path from the host root, dropping any path
         * segment that baseUrl carries, unlike the slash-less paths; followAuthor and pushAward do
         * the same.
         */
        @FormUrlEncoded
        @POST(value = "/feeds/addLike")
        Observable<LemonRemoteData> likeFeed(@Field("feed_id") String feed_id, @Field("cancel") String cancel);

        @FormUrlEncoded
        @POST(value = "uploads/addm2Info")
        Observable<LemonRemoteData> uploadM2Info(@Field("m2") String m2, @Field("gcmId") String gcmId, @Field("cancel") String cancel);

        @FormUrlEncoded
        @POST(value = "users/publishFeedback")
        Observable<LemonRemoteData> publishFeedback(@FieldMap Map<String, String> map);

        @GET(value = "recommends/getM2class")
        Observable<FeedClassYouLikeRemote> getM2Classes();

        @GET(value = "users/getFollowList")
        Observable<FollowRemoteData> getFollowList(@Query("page") int page);

        /**
         * The feed id is sent under the name feedid, without an underscore.
         */
        @GET(value = "economics/activity/viewtask")
        Observable<PlayerTaskRemoteData> getViewTask(@Query("isTaskSubmit") int isTaskSubmit, @Query("feedid") String feed_id);

        @GET(value = "activity/share")
        Observable<LemonRemoteData> shareActivity(@Query("id") int id, @Query("type") String type, @Query("count") int count);

        /**
         * Some list endpoints page by an int page number; this one, getMessageList and
         * getTopicFeeds pass a String offset instead.
         */
        @GET(value = "friend/list")
        Observable<MyFriendsRemoteData> getFriendList(@Query(value = "offset") String offset);

        @GET(value = "activity/lists")
        Observable<CircleActivitiesData> getActivityList(@Query("topic_id") String topic_id, @Query("page") int page, @Query("number") int number);

        @FormUrlEncoded
        @POST(value = "/feeds/addFollow")
        Observable<LemonRemoteData> followAuthor(@Field("author_id") String author_id, @Field("cancel") String cancel);

        /**
         * Values are typed Object, and Retrofit converts each to a string (toString by default)
         * before adding it to the query string.
         */
        @GET(value = "uploads/publishFeeds")
        Observable<PublishResultData> publishFeeds(@QueryMap Map<String, Object> map);

        @GET(value = "uploads/getRecommedTopic")
        Observable<RecommendTopicData> getRecommendedTopics();

        @GET(value = "users/getFollowerList")
        Observable<FollowerRemoteData> getFollowerList(@Query("page") int page);

        @FormUrlEncoded
        @POST(value = "feeds/addDownload")
        Observable<FeedDlFeedBack> addFeedDownload(@Field("feed_id") String feed_id);

        @GET(value = "message/list")
        Observable<IneractiveRemoteData> getMessageList(@Query("type") String type, @Query("offset") String offset);

        @GET(value = "uploads/getReadyWebsite")
        Observable<PublishLinkRulesData> getReadyWebsite();

        @GET(value = "uploads/getClass")
        Observable<ChannelRemoteData> getChannelClasses(@Query("version") int version);

        @GET(value = "infos/addView")
        Observable<PlayFeedBackRemoteData> addFeedView(@Query("feed_id") String feed_id);

        @FormUrlEncoded
        @POST(value = "recommends/addM2classId")
        Observable<LemonRemoteData> addM2ClassIds(@Field("m2") String m2, @Field("class_ids") String class_ids);

        /**
         * getCoinCount below issues a GET to this same path and parses the reply into
         * CoinCountRemoteData instead; each call sends its own request. getEconomicsCoinBalance
         * uses the separate economics/coin/balance path with that same bean.
         */
        @GET(value = "coin/balance")
        Observable<CheckBalanceData> getBalance();

        @GET(value = "users/getUserLikeAndFollowNum")
        Observable<LikeFollowNumberRemoteData> getLikeAndFollowNum(@Query("author_id") String author_id);

        /**
         * The first argument is sent as content_type and the second as hash_value, whatever the
         * Java parameters are named.
         */
        @FormUrlEncoded
        @POST(value = "feed/checkExists")
        Observable<PublishCheckRemoteData> checkFeedExists(@Field("content_type") String feed_id, @Field("hash_value") String cancel);

        @GET(value = "coin/balance")
        Observable<CoinCountRemoteData> getCoinCount();

        @GET(value = "users/getUserInfo")
        Observable<UserInfoRemoteData> getUserInfo(@Query("uid") String uid);

        @FormUrlEncoded
        @POST(value = "feeds/addShare")
        Observable<LemonRemoteData> addShare(@Field("feed_id") String feed_id, @Field("channel") String channel);

        @GET(value = "economics/coin/balance")
        Observable<CoinCountRemoteData> getEconomicsCoinBalance();

        @GET(value = "users/getUserInfoDetail")
        Observable<AuthorInfoRemoteData> getUserInfoDetail(@Query("uid") String uid);

        /**
         * Reads from the same path that postSignIn below sends a POST to.
         */
        @GET(value = "economics/activity/signin")
        Observable<SignInRemoteData> getSignInInfo();

        @GET(value = "activity/top")
        Observable<CircleTopActivityData> getTopActivity(@Query("topic_id") String topic_id);

        @POST(value = "economics/activity/signin")
        Observable<SignInRemoteData> postSignIn();

        @GET(value = "uploads/getTopicbyclassIds")
        Observable<TopicRemoteData> getTopicsByClassIds(@Query("classId") String classId);

        @GET(value = "economics/activity/task")
        Observable<TaskRemoteData> getTaskList();

        @GET(value = "uploads/getSearchTopicId")
        Observable<TopicRemoteData> searchTopicIds(@Query("keyword") String keyword);

        @GET(value = "economics/activity/loginwindow")
        Observable<NewUserLoginTaskRemoteData> getLoginWindowTask();

        /**
         * Leading slash again, so this resolves from the host root; extra is the only form field.
         */
        @FormUrlEncoded
        @POST(value = "/economics/activity/pushaward")
        Observable<LemonRemoteData> pushAward(@Field("extra") String extra);

        @GET(value = "setting/ping")
        Observable<DomainRemoteData> getPingDomains();

        @GET(value = "economics/activity/getstatus")
        Observable<PlayerMaskViewRemoteData> getPlayerMaskStatus(@Query("type") String type);

        @GET(value = "push/getPush")
        Observable<NotificationRemoteData> getPush();

        @GET(value = "users/hasFollow")
        Observable<FollowStateData> hasFollowed(@Query("author_id") String author_id);

        /**
         * This and getStudentProgress share InvitationData as the bean their replies are parsed
         * into.
         */
        @GET(value = "economics/relation/banner")
        Observable<InvitationData> getInvitationBanner();

        @GET(value = "economics/relation/student/progress")
        Observable<InvitationData> getStudentProgress();
    }
}
