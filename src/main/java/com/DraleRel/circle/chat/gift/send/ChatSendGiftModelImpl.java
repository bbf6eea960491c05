/*
 * Sends the gift screen's server requests: it creates a group red packet or a one-to-one packet,
 * and fetches the coin balance. Results go to the single SendGiftCallback given through
 * setCallback. Each method gets the API from MainApiManager and does nothing when it is null, in
 * which case no callback fires. Requests go through requestData from the base repository, with a
 * ResponseCallback2 handling the reply.
 */
package com.DraleRel.circle.chat.gift.send;

import com.DraleRel.circle.chat.gift.send.data.CheckBalanceData;
import com.DraleRel.circle.chat.gift.send.data.SendGiftData;
import com.DraleRel.login.api.MainApiManager;
import com.DraleRel.remote.BaseRemoteRepository;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;

public class ChatSendGiftModelImpl extends BaseRemoteRepository implements SendGiftContract.SendGiftModel {

    /**
     * Set by the presenter's constructor; every response handler checks it for null before use.
     */
    private SendGiftContract.SendGiftCallback callback;

    @Override
    public void setCallback(SendGiftContract.SendGiftCallback callback) {
        this.callback = callback;
    }

    /**
     * Creates a group red packet; the presenter passes the gift count as type and the URL-encoded
     * message as content.
     */
    @Override
    public void sendRedBag(String topicId, String toUserId, int type, int coins, String content) {
        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            requestData(mainApi.createRedPacket(topicId, toUserId, type, coins, content), new ResponseCallback2<SendGiftData>() {
                @Override
                public void onSuccess(SendGiftData data, RequestInfo request) {
                    // A success without a data body is dropped silently; otherwise the new
                    // packet's id and uuid go to the callback.
                    if (data.data != null && callback != null) {
                        callback.onSendSuccess(data.data.id, data.data.uuid);
                    }
                }

                @Override
                public void onError(RequestInfo request, int code, String message) {
                    // Only the server message is forwarded; the error code is not passed on.
                    if (callback != null) {
                        callback.onError(message);
                    }
                }
            });
        }
    }

    /**
     * Same flow as sendRedBag but through createPersonalRedPacket, with no topic or count.
     */
    @Override
    public void sendGiftToUser(int coins, String content, String userId) {
        // userId here is group Id
        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            requestData(mainApi.createPersonalRedPacket(coins, content, userId), new ResponseCallback2<SendGiftData>() {
                @Override
                public void onSuccess(SendGiftData data, RequestInfo request) {
                    if (data.data != null && callback != null) {
                        callback.onSendSuccess(data.data.id, data.data.uuid);
                    }
                }

                @Override
                public void onError(RequestInfo request, int code, String message) {
                    if (callback != null) {
                        callback.onError(message);
                    }
                }
            });
        }
    }

    @Override
    public void checkBalance() {
        MainApiManager.MainApi mainApi = MainApiManager.getInstance().getApi();
        if (mainApi != null) {
            // Only success is handled here, so a failed balance request reaches no callback and
            // the fragment's maxAmount stays 0.
            requestData(mainApi.getBalance(), new ResponseCallback2<CheckBalanceData>() {
                @Override
                public void onSuccess(CheckBalanceData data, RequestInfo request) {
                    if (data.data != null && callback != null) {
                        callback.onBalance(data.data.balance);
                    }
                }
            });
        }
    }
}
