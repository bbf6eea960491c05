/*
 * Repository that issues game lobby, ranking, award and own-rank requests and feeds the results
 * back. Each of the two paged loaders keeps its own page counter on this instance. A refresh
 * resets the counter to 1, and each successful response advances it, so the next load asks for the
 * following page. Successful pages go first to the optional callback and then to the listener
 * through dispatchLemonData. claimAward and loadMyRank are one-shot requests answered through an
 * ActionCallback.
 */
package com.DraleRel.game.remote;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.game.bean.GameCenterRemoteData;
import com.DraleRel.game.bean.GameMyRankRemoteData;
import com.DraleRel.game.bean.GameRankRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.DataLoadListener;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.HttpLoader.HttpLoadPos;
import com.peldavo.gids.baselibs.network.HttpLoader.ItemInsertMode;
import com.peldavo.gids.baselibs.utils.ParamCodec;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class GameListLoader extends BaseRemoteRepository {
    /**
     * Both counters start at 0, so a load before any refresh asks for page 0. rankPage is shared
     * by every gtype and gid.
     */
    private int centerPage = 0;
    private int rankPage = 0;

    public interface GameCenterCallback {
        void onGameCenterLoaded(GameCenterRemoteData result);
    }

    public boolean loadGameCenter(HttpLoadPos pos,
                                  final DataLoadListener<ListItem> listener,
                                  final GameCenterCallback callback) {
        GameApiClient.GameApi api = GameApiClient.getInstance().getApi();
        // Returns false without touching the listener when no service exists.
        if (api == null) {
            return false;
        }

        // Only a refresh resets the page; other positions reuse the current counter.
        if (pos == HttpLoadPos.POSTION_UP_REFRESH) {
            centerPage = 1;
        }

        Observable<GameCenterRemoteData> call = api.getGameLobby(centerPage);

        final RequestInfo requestInfo = new RequestInfo(pos, ItemInsertMode.REPLACE_MOEE);
        requestDataWithFeedback(call, requestInfo, new ResponseCallback2<GameCenterRemoteData>(listener) {
            @Override
            public void onSuccess(GameCenterRemoteData result, RequestInfo info) {
                super.onSuccess(result, requestInfo);
                if (callback != null) {
                    callback.onGameCenterLoaded(result);
                }
                // Advances on every success, whatever the more flag says; a failed request leaves
                // the counter unchanged.
                centerPage += 1;
                dispatchLemonData(result, requestInfo, listener);
            }
        });
        return true;
    }

    public interface RankCallback {
        void onRankLoaded(GameRankRemoteData result);
    }

    public boolean loadRanking(HttpLoadPos pos,
                               final DataLoadListener<ListItem> listener,
                               final RankCallback callback,
                               String gtype,
                               int gid,
                               int is_last) {
        GameApiClient.GameApi api = GameApiClient.getInstance().getApi();
        if (api == null) {
            return false;
        }

        // is_me is sent as 1 only on refresh, so the own rank comes with the first page only.
        int isme = 0;
        if (pos == HttpLoadPos.POSTION_UP_REFRESH) {
            rankPage = 1;
            isme = 1;
        }

        Map<String, String> options = new HashMap<>();
        options.put("page", String.valueOf(rankPage));
        options.put("page_size", String.valueOf(10));
        options.put("is_me", String.valueOf(isme));//是否获取我的排名
        options.put("is_last", String.valueOf(is_last));
        options.put("gid", String.valueOf(gid));//游戏id
        options.put("gtype", gtype);//游戏类型

        Observable<GameRankRemoteData> call = api.getRankList(options);

        final RequestInfo requestInfo = new RequestInfo(pos, ItemInsertMode.REPLACE_MOEE);
        requestDataWithFeedback(call, requestInfo, new ResponseCallback2<GameRankRemoteData>(listener) {
            @Override
            public void onSuccess(GameRankRemoteData result, RequestInfo info) {
                super.onSuccess(result, requestInfo);
                if (callback != null) {
                    callback.onRankLoaded(result);
                }
                // Reads result.data directly, so it relies on the response having data. An empty
                // or missing list becomes an error with code 0 and an empty message, and the page
                // does not advance. Example: a refresh sends page 1 with is_me 1; ten entries move
                // rankPage to 2, and the next load sends page 2 with is_me 0.
                if (result.data.rank_list == null || result.data.rank_list.isEmpty()) {
                    onError(requestInfo, 0, "");
                } else {
                    rankPage++;
                    dispatchLemonData(result, requestInfo, listener);
                }
            }

            @Override
            public void onError(RequestInfo requestInfo, int errCode, String message) {
                super.onError(requestInfo, errCode, message);
            }
        });
        return true;
    }

    public void claimAward(final int gid, String gtype, int award, ActionCallback<LemonRemoteData> callback) {
        GameApiClient.GameApi api = GameApiClient.getInstance().getApi();
        // Without a service it returns silently, and the callback is never called.
        if (api == null) {
            return;
        }

        // The award amount is encoded with ParamCodec before it is sent as the award query value,
        // while gid goes as plain text.
        String award_param = ParamCodec.encode(String.valueOf(award));
        Observable<LemonRemoteData> call = api.recAward(String.valueOf(gid), gtype, award_param);

        requestData(call, callback);
    }

    public void loadMyRank(int isLast, String gtype, ActionCallback<GameMyRankRemoteData> callback) {
        GameApiClient.GameApi api = GameApiClient.getInstance().getApi();
        // isLast is sent as text, so 1 becomes is_last=1. As in claimAward, a missing service
        // means no callback.
        if (api == null) {
            return;
        }

        Observable<GameMyRankRemoteData> call = api.getMyRank(String.valueOf(isLast), gtype);

        requestData(call, callback);
    }
}
