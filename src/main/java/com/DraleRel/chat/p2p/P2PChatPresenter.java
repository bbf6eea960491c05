/*
 * Presenter for one-to-one chat that creates the P2P model as its list adapter. On restore it sets
 * the coin flag from session_type, asks whether to show the follow banner, and reads whether the
 * peer is on the IM blacklist. It then handles follow, the block toggle (menu cancel), report
 * (menu confirm) and the coin check, passing outcomes to the attached view. Every callback here
 * checks destroyed before touching the view. attachView must run before any callback arrives,
 * since view is used without a null check.
 */
package com.DraleRel.chat.p2p;

import android.os.Bundle;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.chat.ILemonChatContract;
import com.DraleRel.chat.LemonChatPresenter;
import com.DraleRel.chat.p2p.data.AuthorChatData;
import com.DraleRel.chat.p2p.data.FollowStateData;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class P2PChatPresenter extends LemonChatPresenter implements IP2PChatContract.IP2PChatPresenter {

    private boolean blocked;
    /**
     * Null until createAdapter runs; restoreState calls it without a check.
     */
    private IP2PChatContract.P2PChatDataSource dataModel;
    private IP2PChatContract.P2PChatView view;

    @Override
    public ILemonChatContract.ChatListAdapter createAdapter() {
        dataModel = new P2PChatModel();
        return dataModel;
    }

    @Override
    public void restoreState(Bundle bundle) {
        // Taken from the bundle before the base restore runs, and used afterwards for the
        // blacklist lookup.
        sessionId = bundle.getString("session_id");
        super.restoreState(bundle);

        // Type 1 turns time marking on and type 2 turns it off. Any other value leaves the model's
        // default of off.
        switch (bundle.getInt("session_type")) {
            case 1:
                dataModel.setCoinEnabled(true);
                break;
            case 2:
                dataModel.setCoinEnabled(false);
                break;
        }
        dataModel.loadFollowState(new ResponseCallback2<FollowStateData>() {
            @Override
            public void onSuccess(FollowStateData data, RequestInfo info) {
                // The banner shows only for valid follow-state data. Only the success path is
                // handled here.
                if (data != null && data.dataIsValid() && !destroyed) {
                    view.setBannerVisible(true);
                }
            }
        });
        // Read once here. onMenuCancel then keeps it in step locally.
        blocked = NIMClient.getService(FriendService.class).isInBlackList(sessionId);
    }

    @Override
    public void attachView(IP2PChatContract.P2PChatView view) {
        this.view = view;
    }

    @Override
    public void trackEvent(String action, String extra, int number) {
        StatEntity entity = new StatEntity("chat1v1", extra);
        // A positive number replaces the extra as text; otherwise what the constructor built from
        // extra stays. Extra1 is the current user's Yunxin account.
        if (number > 0)
            entity.setExtra(String.valueOf(number));
        entity.setExtra1(User.getInstance().getYunxinAccount());
        StatTracker.logStat(action, entity);
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    public void onMemberCountChanged(int memberCount, boolean syncResult) {
    }

    @Override
    public String getTopicId() {
        return "";
    }

    @Override
    public void followUser() {
        dataModel.followUser(new ResponseCallback2<LemonRemoteData>() {
            @Override
            public void onSuccess(LemonRemoteData data, RequestInfo info) {
                if (!destroyed)
                    view.setBannerVisible(false);
            }
        });
        StatTracker.logStat("chat1v1_click_follow", new StatEntity());
    }

    @Override
    public void onMenuCancel() {
        //block
        if (blocked) {
            // A blocked peer sends action "2" and leaves the blacklist; otherwise action "1" adds
            // the peer. The server call has no callback, so the local toggle happens whatever the
            // outcome. The stat records the state after the toggle.
            dataModel.blockUser("2", null);
            NIMClient.getService(FriendService.class).removeFromBlackList(sessionId);
        } else {
            dataModel.blockUser("1", null);
            NIMClient.getService(FriendService.class).addToBlackList(sessionId);
        }
        blocked = !blocked;
        StatTracker.logStat("chat1v1_click_block", new StatEntity(blocked ? "block" : "unblock"));
    }

    @Override
    public void onMenuConfirm() {
        // Report opens with two empty strings and the session id.
        Navigator.openChatReport(view.getFragment().getContext(), "", "", sessionId);
    }

    @Override
    public boolean isRecording() {
        // Reports the block state.
        return blocked;
    }

    @Override
    public void loadDeductCoin() {
        dataModel.loadDeductCoin(new ResponseCallback2<AuthorChatData>() {
            @Override
            public void onSuccess(AuthorChatData data, RequestInfo info) {
                if (destroyed)
                    return;
                // A missing response or missing inner data maps to -1, which the view treats as
                // failure and closes. For example, deduct_coin 0 opens the chat with no dialog.
                if (data == null || data.data == null) {
                    view.showCoinDialog(-1);
                } else {
                    view.showCoinDialog(data.data.deduct_coin);
                }
            }

            @Override
            public void onError(RequestInfo info, int code, String desc) {
                if (!destroyed)
                    view.showCoinDialog(-1);
            }
        });
    }

    @Override
    public void confirmCoinPayment() {
        dataModel.chargeCoin(new ResponseCallback2<LemonRemoteData>() {
            @Override
            public void onSuccess(LemonRemoteData data, RequestInfo info) {
                if (!destroyed)
                    view.onChargeFinished(true);
            }

            @Override
            public void onError(RequestInfo info, int code, String desc) {
                if (!destroyed) {
                    // The error description is toasted with the app context, then the view closes
                    // the chat.
                    ToastUtils.showShort(AppContextHolder.getAppContext(), desc);
                    view.onChargeFinished(false);
                }
            }
        });
    }
}
