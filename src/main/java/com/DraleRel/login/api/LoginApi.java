/*
 * Provides one lazily created Retrofit service for the login server. Its base URL is taken from
 * the app config once, when the class loads. The service declares RxJava Observable endpoints for
 * profile update, OAuth logins, token refresh, guest token and guest login, upload tokens for
 * avatar, image and video, nearby chat, and a log token. Callers use getInstance().getService()
 * and subscribe to the returned Observables.
 */
package com.DraleRel.login.api;

import com.DraleRel.author.mine.model.UserInfoEditVo;
import com.DraleRel.chat.push.nearby.NearbyData;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.remote.RetrofitClient;
import com.DraleRel.login.auth.model.FacebookAuthInfo;
import com.DraleRel.login.auth.model.GoogleAuthInfo;
import com.DraleRel.login.model.GuestTokenRemoteData;
import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.stat.StatTokenData;
import com.DraleRel.upload.model.UploadTokenRemoteData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class LoginApi {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LoginApi instance = null;
    public static final String loginHost = AppConfig.getInstance().getFeatureCapablity().LoginHostRelease();
    public static final String BASE_URL = (loginHost.contains("://") ? "" : "https://") + loginHost;

    private LoginService service;

    public static LoginApi getInstance() {
        // The unlocked check skips synchronization once built; the second check inside the lock
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LoginApi.class) {
                if (instance == null) {
                    instance = new LoginApi();
                }

            }
        }
        return instance;
    }

    public String getBaseUrl() {
        return BASE_URL;
    }

    public LoginService getService() {
        return this.service;
    }

    private LoginApi() {
        // The service is built once, in the private constructor, so every caller shares the same
        // base URL and client.
        this.service = RetrofitClient.getInstance().createService(getBaseUrl(), LoginService.class);
    }

    public interface LoginService {
        @POST(value = "user/profile")
        Observable<LoginRemoteData> updateProfile(@Body UserInfoEditVo userInfoEditVo);

        @POST(value = "user/oauth/facebook/login")
        Observable<LoginRemoteData> loginWithFacebook(@Body FacebookAuthInfo info, @Query("auto") String value);

        @POST(value = "user/oauth/google/login")
        Observable<LoginRemoteData> loginWithGoogle(@Body GoogleAuthInfo info, @Query("auto") String value);

        @POST(value = "user/oauth/refreshToken")
        @FormUrlEncoded
        Observable<LoginRemoteData> refreshToken(@Field("auth_token") String value);

        @GET(value = "user/guest/login")
        Observable<GuestTokenRemoteData> getGuestToken(@Query("m2") String value, @Query("nonce_str") String value2);

        @POST(value = "user/guest/login")
        Observable<LoginRemoteData> guestLogin(@Header("token") String header, @Query("m2") String query, @Query("ts") String value2, @Query("nonce_str") String value3, @Query("sig") String value4);

        @GET("user/assets/token/avatar")
        Observable<UploadTokenRemoteData> getAvatarUploadToken();

        @GET(value = "user/assets/token/image")
        Observable<UploadTokenRemoteData> getImageUploadToken();

        @GET(value = "user/near/chat")
        Observable<NearbyData> getNearbyChat(@Query("m2") String value);

        @GET(value = "user/assets/token/video")
        Observable<UploadTokenRemoteData> getVideoUploadToken();

        @GET(value = "log/token/aliyun")
        Observable<StatTokenData> getLogToken();
    }
}
