package com.DraleRel.game.remote;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.game.bean.GameCenterRemoteData;
import com.DraleRel.game.bean.GameMyRankRemoteData;
import com.DraleRel.game.bean.GameRankRemoteData;
import com.DraleRel.remote.RetrofitClient;

import io.reactivex.h;

import java.util.Map;

import retrofit2.b.f;
import retrofit2.b.t;
import retrofit2.b.u;

/**
 * Lazily created, process-wide holder of the GameApi service built against baseUrl.
 */
public class GameApiClient {
    /**
     * volatile so the double-checked locking below never hands out a partly built instance.
     */
    private static volatile GameApiClient instance = null;
    private GameApi api;

    /**
     * Ends with '/' so the relative endpoint paths in GameApi are appended after it.
     */
    public static final String host = "game.platform.example/";
    public static final String baseUrl = "https://" + host;

    public static GameApiClient getInstance() {
        if (instance == null) {
            synchronized (GameApiClient.class) {
                if (instance == null) {
                    instance = new GameApiClient();
                }
            }
        }
        return instance;
    }

    private GameApiClient() {
        // The service is built once here, and getApi returns that same object for the life of the
        // instance.
        api = RetrofitClient.getInstance().createService(getBaseUrl(), GameApi.class);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public GameApi getApi() {
        return api;
    }

    /**
     * getRankList takes the option map built in GameListLoader.loadRanking: page, page_size,
     * is_me, is_last, gid and gtype.
     */
    public interface GameApi {
        /**
         * 游戏首页
         */
        @f(a="game/api/game_lobby_info")
        h<GameCenterRemoteData> getGameLobby(
                @t(a="page") int page
        );

        /**
         * 游戏排行
         */
        @f(a="game/api/rank_list")
        h<GameRankRemoteData> getRankList(
                @u Map<String, String> options
        );

        /**
         * 领取奖励
         */
        @f(a="game/api/rec_award")
        h<LemonRemoteData> recAward(
                @t(a="gid") String gid,
                @t(a="gtype") String gtype,
                @t(a="award") String coin
        );

        /**
         * 我的排名
         */
        @f(a="game/api/my_rank")
        h<GameMyRankRemoteData> getMyRank(
                @t(a="is_last") String isLast,
                @t(a="gtype") String gtype
        );
    }

}
