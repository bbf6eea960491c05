/*
 * Wraps five remote calls, each keyed by a user id, and hands each response to the caller's
 * callback through the inherited requestData. Each method first gets its API object from a manager
 * singleton and does nothing when that object is null, so the callback then never fires.
 */
package com.DraleRel.chat.p2p.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.ImApiManager;
import com.DraleRel.login.api.MainApiManager;
import com.peldavo.gids.baselibs.listener.ActionCallback;

public class ChatRemoteRepo extends BaseRemoteRepository {

    public void getFollowState(String uid, ActionCallback<FollowStateData> callback) {
        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            requestData(mainApi.hasFollowed(uid), callback);
        }
    }

    public void fetchChatInfo(String uid, ActionCallback<LemonRemoteData> callback) {
        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            // The second argument is always the fixed string "0", and the result is typed only as
            // the base LemonRemoteData.
            requestData(mainApi.followAuthor(uid, "0"), callback);
        }
    }

    public void sendGreeting(String uid, String txt, ActionCallback<LemonRemoteData> callback) {
        ImApiManager.ImApi imApi = ImApiManager.getInstance().getApi();
        if (imApi != null) {
            // Forwards both the uid and the caller's text unchanged.
            requestData(imApi.setChatBlack(uid, txt), callback);
        }
    }

    public void getAuthorChat(String uid, ActionCallback<AuthorChatData> callback) {
        ImApiManager.ImApi imApi = ImApiManager.getInstance().getApi();
        if (imApi != null) {
            requestData(imApi.getPersonMsgCheck(uid), callback);
        }
    }

    public void getChatExtra(String uid, ActionCallback<LemonRemoteData> callback) {
        ImApiManager.ImApi imApi = ImApiManager.getInstance().getApi();
        if (imApi != null) {
            requestData(imApi.decuteChat(uid), callback);
        }
    }

}
