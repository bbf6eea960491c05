/*
 * Builds and starts one request per user action or status query against MainApi. Each method first
 * takes the API from the MainApiManager singleton and gives up when it is absent, reporting false,
 * or nothing for the chat list. Otherwise it builds the endpoint observable and hands it to the
 * base class. Methods that take a Context wrap it in a RequestInfo and use
 * requestDataWithFeedback, while the others use requestData with no RequestInfo.
 */
package com.DraleRel.remote;

import android.content.Context;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.FeedDlFeedBack;
import com.DraleRel.home.bean.chat.ChatRemoteData;
import com.DraleRel.login.user.User;
import com.DraleRel.player.bean.PlayFeedBackRemoteData;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.login.api.MainApiManager.MainApi;
import com.DraleRel.task.bean.CoinCountRemoteData;
import com.DraleRel.task.bean.NewUserLoginTaskRemoteData;
import com.DraleRel.task.bean.PlayerMaskViewRemoteData;
import com.DraleRel.task.bean.player.PlayerTaskRemoteData;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.peldavo.gids.baselibs.listener.RequestInfo;

import io.reactivex.Observable;

public class RemoteRequester extends BaseRemoteRepository {

    public boolean requestLemonWithFlag(final Context context, String lemonCode, boolean upVote, ActionCallback<LemonRemoteData> callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi == null) {
            return false;
        }
        // The boolean becomes a string flag: true sends "1" and false sends "0".
        String flag = upVote ? "1" : "0";
        RequestInfo requestInfo = new RequestInfo(context);
        Observable<LemonRemoteData> ob = mainApi.likeFeed(lemonCode, flag);
        // True reports only that the request was issued, not that it succeeded.
        requestDataWithFeedback(ob, requestInfo, callback);
        return true;
    }

    public boolean requestLemonByTag(final Context context, String tagUId, boolean upVote, ActionCallback<LemonRemoteData> callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi == null) {
            return false;
        }
        String flag = upVote ? "1" : "0";
        RequestInfo requestInfo = new RequestInfo(context);
        // Same "1"/"0" flag mapping, sent to followAuthor with the given id.
        Observable<LemonRemoteData> ob = mainApi.followAuthor(tagUId, flag);
        requestDataWithFeedback(ob, requestInfo, callback);
        return true;
    }

    public boolean requestLemon(String commentId, boolean upVote, ActionCallback<LemonRemoteData> callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi == null) {
            return false;
        }
        String flag = upVote ? "1" : "0";
        // No RequestInfo here, so requestData passes null into the observer.
        Observable<LemonRemoteData> ob = mainApi.likeComment(commentId, flag);
        requestData(ob, callback);
        return true;
    }

    public boolean requestPlayFeedBack(String feedId, ActionCallback<PlayFeedBackRemoteData> callback) {
        MainApi api = MainApiManager.getInstance().getApi();
        if (api == null) {
            return false;
        }
        Observable<PlayFeedBackRemoteData> ob = api.addFeedView(feedId);
        requestData(ob, callback);
        return true;
    }

    public boolean requestFeedDownload(String feedId, ActionCallback<FeedDlFeedBack> callback) {
        MainApi api = MainApiManager.getInstance().getApi();
        if (api == null) {
            return false;
        }
        Observable<FeedDlFeedBack> ob = api.addFeedDownload(feedId);
        requestData(ob, callback);
        return true;
    }


    public boolean requestCoinCount(ActionCallback<CoinCountRemoteData> callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi == null) {
            return false;
        }
        Observable<CoinCountRemoteData> ob;
        // Logged-in users query getCoinCount and others getEconomicsCoinBalance; both yield
        // CoinCountRemoteData, so one callback type serves either.
        if (User.getInstance().isLogin()) {
            ob = mainApi.getCoinCount();
        } else {
            ob = mainApi.getEconomicsCoinBalance();
        }
        requestData(ob, callback);
        return true;
    }

    public static void updateFeedView(Context context, String feedId, PlayFeedBackRemoteData feedBackRemoteData) {
        // Returns quietly when the context, the response or its data is null; feedId is not
        // checked and is forwarded as given.
        if (context == null || feedBackRemoteData == null || feedBackRemoteData.data == null) {
            return;
        }
        // Only the view field of the response is broadcast.
        FeedUpdataRecevier.sendPlayLink(context, feedId, feedBackRemoteData.data.view);
    }

    public boolean requestPlayerTask(Context context, ActionCallback<PlayerTaskRemoteData> callback) {
        // Type 0 with an empty tag selects the untagged view task.
        return requestPlayerTaskInternal(context, 0, "", callback);
    }

    public boolean requestPlayerTaskWithTag(Context context, String tag, ActionCallback<PlayerTaskRemoteData> callback) {
        // Type 1 sends the caller's tag to the same getViewTask endpoint.
        return requestPlayerTaskInternal(context, 1, tag, callback);
    }

    private boolean requestPlayerTaskInternal(Context context, int type, String tag, ActionCallback<PlayerTaskRemoteData> callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi == null) {
            return false;
        }
        RequestInfo requestInfo = new RequestInfo(context);
        Observable<PlayerTaskRemoteData> ob = mainApi.getViewTask(type, tag);
        requestDataWithFeedback(ob, requestInfo, callback);
        return true;
    }

    public boolean requestNewUserLoginTask(ActionCallback<NewUserLoginTaskRemoteData> callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi == null) {
            return false;
        }
        Observable<NewUserLoginTaskRemoteData> ob = mainApi.getLoginWindowTask();
        requestData(ob, callback);
        return true;
    }

    public boolean requestPlayerMaskView(ActionCallback<PlayerMaskViewRemoteData> callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi == null) {
            return false;
        }
        // A fixed key string is always sent, so this method queries one mask status only.
        Observable<PlayerMaskViewRemoteData> ob = mainApi.getPlayerMaskStatus("firstwithdraw");
        requestData(ob, callback);
        return true;
    }

    /**
     * Returns void, so a caller cannot tell when the request was skipped for lack of an API.
     */
    public void requestChatList(int type, boolean showVip, ActionCallback<ChatRemoteData> callback) {
        MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi == null) {
            return;
        }
        // showVip is sent as 1 or 0, and the middle argument is always the literal 1.
        int vip = showVip ? 1 : 0;
        Observable<ChatRemoteData> ob = mainApi.getSexyUsers(type, 1, vip);
        requestData(ob, callback);
    }

}
