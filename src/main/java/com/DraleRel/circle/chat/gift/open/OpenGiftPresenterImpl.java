/*
 * Loads one gift for the open screen. The presenter reads the ids from the argument bundle and
 * asks the model for a personal or a group request. As the model's listener, it adjusts the
 * response and then hands it to the view on the UI thread. It also logs a receive stat, and after
 * a successful group grab it fetches the sender's chat info.
 */
package com.DraleRel.circle.chat.gift.open;

import android.os.Bundle;
import android.text.TextUtils;

import com.DraleRel.chat.p2p.data.ChatRemoteRepo;
import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;

public class OpenGiftPresenterImpl extends ResponseCallback2<OpenGiftData> implements OpenGiftContract.OpenGiftPresenter {

    private OpenGiftContract.OpenGiftView view;
    private OpenGiftContract.OpenGiftDataSource model;
    private int giftId;
    private String giftUuid;
    private String groupId;
    private boolean isP2pChat;

    public OpenGiftPresenterImpl() {
        this.model = new OpenGiftModel();
        // The presenter registers itself, so onSuccess and onError handle the responses to both
        // request types.
        this.model.setListener(this);
    }

    @Override
    public void attachView(OpenGiftContract.OpenGiftView view) {
        this.view = view;
    }

    @Override
    public void loadGift(Bundle bundle) {
        // A null bundle keeps the previous values, which default to 0, null and false.
        if (bundle != null) {
            this.giftId = bundle.getInt("gift_id");
            this.giftUuid = bundle.getString("gift_uuid");
            this.groupId = bundle.getString("group_id");
            this.isP2pChat = bundle.getBoolean("is_p2p_chat");
        }
        // One-to-one chats use the personal grab request, and all others use the group open
        // request.
        if (isP2pChat) {
            model.requestGrab(giftId, giftUuid);
        } else {
            model.requestOpenGift(giftId, giftUuid);
        }
    }

    @Override
    public void onSuccess(final OpenGiftData response, RequestInfo info) {
        if (response.dataIsValid()) {
            int total = 0;
            // For example, users holding 10 and 25 coins give grabCoin 35, which the view shows
            // against the total coin.
            for (OpenGiftData.OpenGiftUser user : response.data.lists) {
                total += user.coin;
            }
            response.data.grabCoin = total;
            // The server's original status is kept here for the stat label, because the line below
            // overwrites the field.
            int status = response.data.status;
            // A positive grab always shows as success (0); otherwise expired (2) stays, anything else becomes 1
            if (status == 2) {
                // For example, status 2 with grab 0 stays 2, while status 1 with grab 5 becomes 0.
                response.data.status = response.data.grab > 0 ? 0 : 2;
            } else {
                response.data.status = response.data.grab > 0 ? 0 : 1;
            }
            TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.showGift(response.data);
                }
            });
            // The label follows the unmodified server status. A value outside 0 to 2 logs an empty
            // state.
            String state = "";
            switch (status) {
                case 0:
                    state = "success";
                    break;
                case 1:
                    state = "fail";
                    break;
                case 2:
                    state = "expire";
                    break;
            }
            if (!TextUtils.isEmpty(groupId)) {
                StatTracker.logStat("chat_recive_redbag", new StatEntity(groupId, state, String.valueOf(response.data.grab)));
            }

            // Checks the adjusted status, so any positive grab in a group chat triggers the fetch.
            if (response.data.status == 0 && !isP2pChat) {
                new ChatRemoteRepo().fetchChatInfo(response.data.user.id, null);
            }
        }
    }

    @Override
    public void onError(RequestInfo info, int errCode, String errMsg) {
        // Unlike the success path, this logs even when groupId is null or empty.
        StatTracker.logStat("chat_recive_redbag", new StatEntity(groupId, "fail", String.valueOf(0)));
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Relies on attachView having been called before the request completes. Otherwise
                // view is null here.
                view.showEmpty();
            }
        });
    }
}
