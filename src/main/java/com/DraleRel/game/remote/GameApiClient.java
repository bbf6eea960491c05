/*
 * Lazily created singleton holding the Retrofit service for the game endpoints, built once against
 * baseUrl through RetrofitClient. Callers reach the endpoints with getInstance().getApi(). Each
 * endpoint returns an Observable for a GET request.
 */
package com.DraleRel.game.remote;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.game.bean.GameCenterRemoteData;
import com.DraleRel.game.bean.GameMyRankRemoteData;
import com.DraleRel.game.bean.GameRankRemoteData;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.remote.RetrofitClient;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class GameApiClient {
    /**
     * volatile so that any thread sees the finished instance published by the double-checked
     * locking in getInstance.
     */
    private static volatile GameApiClient instance = null;
    private GameApi api;

    public static final String host = AppConfig.getGameHost("game.platform.example/");
    public static final String baseUrl = (host.contains("://") ? "" : "https://") + host;

    public static GameApiClient getInstance() {
        if (instance == null) {
            synchronized (GameApiClient.class) {
                // Checked again under the lock so that two threads racing past the first check
                // build only one client.
                if (instance == null) {
                    instance = new GameApiClient();
                }
            }
        }
        return instance;
    }

    private GameApiClient() {
        // Runs once, since only getInstance calls this private constructor.
        api = RetrofitClient.getInstance().createService(getBaseUrl(), GameApi.class);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public GameApi getApi() {
        return api;
    }

    /**
     * Retrofit interface: each method issues a GET against baseUrl with its query parameters.
     */
    public interface GameApi {
        /**
         * 游戏首页
         */
        @GET(value="game/api/game_lobby_info")
        Observable<GameCenterRemoteData> getGameLobby(
                @Query(value="page") int page
        );

        /**
         * 游戏排行
         */
        @GET(value="game/api/rank_list")
        Observable<GameRankRemoteData> getRankList(
                @QueryMap Map<String, String> options
        );

        /**
         * 领取奖励
         */
        @GET(value="game/api/rec_award")
        Observable<LemonRemoteData> recAward(
                @Query(value="gid") String gid,
                @Query(value="gtype") String gtype,
                @Query(value="award") String coin
        );

        /**
         * 我的排名
         */
        @GET(value="game/api/my_rank")
        Observable<GameMyRankRemoteData> getMyRank(
                @Query(value="is_last") String isLast,
                @Query(value="gtype") String gtype
        );
    }

}
