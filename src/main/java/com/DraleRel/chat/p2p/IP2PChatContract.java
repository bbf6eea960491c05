/*
 * Groups the interfaces that join the one-to-one chat screen, its presenter and its data source.
 * The view shows a follow banner, a coin confirmation and the charge outcome. The presenter drives
 * follow, the coin lookup and payment, and also receives menu events. The data source adds remote
 * follow, block and coin calls to the shared message-list adapter.
 */
package com.DraleRel.chat.p2p;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.chat.ILemonChatContract;
import com.DraleRel.chat.LemonChatActivity;
import com.DraleRel.chat.p2p.data.AuthorChatData;
import com.DraleRel.chat.p2p.data.FollowStateData;
import com.peldavo.gids.baselibs.listener.ActionCallback;

public class IP2PChatContract {

    public interface P2PChatView extends ILemonChatContract.ChatView {
        void setBannerVisible(boolean visible);

        /**
         * P2PChatFragment treats a negative amount as a failed lookup, zero as no charge, and a
         * positive amount as a price to confirm.
         */
        void showCoinDialog(int deductCoin);

        void onChargeFinished(boolean success);
    }

    public interface IP2PChatPresenter extends ILemonChatContract.ILemonChatPresenter, LemonChatActivity.MenuListener {
        void attachView(P2PChatView view);

        void followUser();

        void loadDeductCoin();

        void confirmCoinPayment();
    }

    public interface P2PChatDataSource extends ILemonChatContract.ChatListAdapter {
        void loadFollowState(ActionCallback<FollowStateData> callback);

        void followUser(ActionCallback<LemonRemoteData> callback);

        void blockUser(String action, ActionCallback<LemonRemoteData> callback);

        void setCoinEnabled(boolean enabled);

        void loadDeductCoin(ActionCallback<AuthorChatData> callback);

        void chargeCoin(ActionCallback<LemonRemoteData> callback);
    }
}
