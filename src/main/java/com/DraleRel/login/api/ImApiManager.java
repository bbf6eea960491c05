/*
 * Builds and shares one Retrofit client for the endpoints under app/message, app/topic and
 * app/api/group on the host returned by AppConfig's LemonIMRelease. The host string is read and
 * given a scheme during class initialization, so it is fixed for the life of the process. The
 * first getInstance call then runs the private constructor, whose field initializer asks
 * RetrofitClient for an ImApi proxy. Callers reach every endpoint through getInstance().getApi().
 */
package com.DraleRel.login.api;

import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.chat.p2p.data.AuthorChatData;
import com.DraleRel.circle.data.CircleBehaviorData;
import com.DraleRel.circle.data.CircleDetailData;
import com.DraleRel.circle.data.CircleJoinData;
import com.DraleRel.circle.group.data.CircleGroupData;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.remote.RetrofitClient;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ImApiManager {

    /**
     * volatile so that a thread seeing a non-null instance also sees its fully built api field,
     * which the unlocked first check in getInstance relies on.
     */
    private static volatile ImApiManager instance;

    public static final String imHost = AppConfig.getInstance().getFeatureCapablity().LemonIMRelease();
    public static final String baseUrl = (imHost.contains("://") ? "" : "https://") + imHost;

    public static ImApiManager getInstance() {
        if (instance == null) {
            synchronized (ImApiManager.class) {
                if (instance == null) {
                    instance = new ImApiManager();
                }
            }
        }
        return instance;
    }

    private ImApiManager() {
    }

    /**
     * Runs once, inside the private constructor, so the proxy is created on the first getInstance
     * call; baseUrl is already set by then because static initialization completes before any
     * instance exists.
     */
    private ImApi api = RetrofitClient.getInstance().createService(getBaseUrl(), ImApi.class);

    public String getBaseUrl() {
        return baseUrl;
    }

    public ImApi getApi() {
        return api;
    }

    public interface ImApi {
        @GET(value = "app/message/personMsgChk")
        Observable<AuthorChatData> getPersonMsgCheck(@Query("t_uid") String t_uid);

        @FormUrlEncoded
        @POST(value = "app/topic/subTopic")
        Observable<LemonRemoteData> subscribeTopic(@Field("topic_id") String topic_id, @Field("cancel") int cancel);

        @GET(value = "app/topic/topicSubUsers")
        Observable<CircleGroupData> getTopicSubUsers(@Query("topic_id") String topic_id, @Query("page") int page, @Query("page_size") int page_size);

        @GET(value = "app/message/chatBlack")
        Observable<LemonRemoteData> setChatBlack(@Query("t_uid") String t_uid, @Query("is_cancel") String is_cancel);

        @GET(value = "app/topic/userSubTopics")
        Observable<AuthorCircleData> getUserSubTopics(@Query("uid") String uid, @Query("recommend") String recommend, @Query("page") int page, @Query("page_size") int page_size);

        /**
         * account and token are sent in the query string, not a form body, so they appear in the
         * request URL.
         */
        @GET(value = "app/api/group/behavior")
        Observable<CircleBehaviorData> getGroupBehavior(@Query("account") String account, @Query("token") String token, @Query("group_id") String group_id, @Query("type") String type);

        @FormUrlEncoded
        @POST(value = "app/message/chatReport")
        Observable<LemonRemoteData> reportChat(@Field("content") String content, @Field("email") String email, @Field("img_url") String img_url, @Field("t_uid") String t_uid, @Field("im_id") String im_id);

        @GET(value = "app/message/chatDecute")
        Observable<LemonRemoteData> decuteChat(@Query("t_uid") String t_uid);

        /**
         * The Java parameter is named t_uid, but Retrofit sends its value as topic_id;
         * isTopicSubscribed below does the same.
         */
        @GET(value = "app/topic/topicGroupInfo")
        Observable<CircleDetailData> getTopicGroupInfo(@Query("topic_id") String t_uid);

        @GET(value = "app/topic/isSub")
        Observable<CircleJoinData> isTopicSubscribed(@Query("topic_id") String t_uid);
    }
}
