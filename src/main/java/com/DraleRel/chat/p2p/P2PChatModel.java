/*
 * P2P data source that reuses ChatMessageLoader paging with the session type fixed to P2P and time
 * marking switched by a coin flag. Every remote request goes through one ChatRemoteRepo, keyed by
 * the remote user id or, for charging, by the full session id.
 */
package com.DraleRel.chat.p2p;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.chat.ChatMessageLoader;
import com.DraleRel.chat.p2p.data.AuthorChatData;
import com.DraleRel.chat.p2p.data.ChatRemoteRepo;
import com.DraleRel.chat.p2p.data.FollowStateData;
import com.DraleRel.media2.AppConfig;
import com.peldavo.gids.baselibs.listener.ActionCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class P2PChatModel extends ChatMessageLoader implements IP2PChatContract.P2PChatDataSource {

    private ChatRemoteRepo dataRepository = new ChatRemoteRepo();
    /**
     * Set by the presenter from session_type and false by default. When false, loaded and added
     * messages get no time flags.
     */
    private boolean coinEnabled;


    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    public void setCoinEnabled(boolean coinEnabled) {
        this.coinEnabled = coinEnabled;
    }

    @Override
    protected boolean isCoinEnabled() {
        return coinEnabled;
    }

    @Override
    public void loadFollowState(ActionCallback<FollowStateData> callback) {
        dataRepository.getFollowState(getRemoteUserId(), callback);
    }

    @Override
    public void followUser(ActionCallback<LemonRemoteData> callback) {
        dataRepository.fetchChatInfo(getRemoteUserId(), callback);
    }

    @Override
    public void blockUser(String action, ActionCallback<LemonRemoteData> callback) {
        dataRepository.sendGreeting(getRemoteUserId(), action, callback);
    }

    @Override
    public void loadDeductCoin(ActionCallback<AuthorChatData> callback) {
        dataRepository.getAuthorChat(getRemoteUserId(), callback);
    }

    @Override
    public void chargeCoin(ActionCallback<LemonRemoteData> callback) {
        // Unlike the other remote calls, this one passes the full sessionId rather than the
        // stripped user id.
        dataRepository.getChatExtra(sessionId, callback);
    }

    // session id without the IM account prefix
    private String getRemoteUserId() {
        // With prefix "ab" and session "ab42", the result is "42". An empty session, an empty
        // prefix, or a session without the prefix gives "", which is then passed to the repository
        // as is.
        if (!TextUtils.isEmpty(sessionId)) {
            String prefix = AppConfig.getImPrefix();
            if (!TextUtils.isEmpty(prefix) && sessionId.startsWith(prefix)) {
                return sessionId.substring(prefix.length());
            }
        }
        return "";
    }
}
