/*
 * Shows the user's own result in last week's rank list, with a button to claim the prize for it.
 * onFinishInflate and resetViews hide everything but the user info. bindRank stores the item and
 * parameter, then shows the rank, reward and claim button according to the item's rank, sys_reward
 * and rec_status. A tap on the button sends a claim through GameListLoader; on success the item is
 * marked claimed, the button is restyled and a coin change is broadcast. The claiming flag keeps
 * one claim in flight at a time.
 */
package com.DraleRel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.game.bean.GRankParamter;
import com.DraleRel.game.bean.GameMyRankItem;
import com.DraleRel.game.remote.GameListLoader;
import com.DraleRel.login.user.User;
import com.DraleRel.reciver.CoinCountChangeReceiver;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

/**
 * Game rank bottom last week layout.
 * {@link RelativeLayout}
 */
public class GameRankBottomLastWeek extends RelativeLayout implements View.OnClickListener {

    public SimpleDraweeView avatarView;
    public TextView nameView;
    public TextView takePrizeButton;
    public TextView coinView;
    public ImageView coinIconView;
    public TextView emptyHintView;
    public TextView rankView;
    public View divider;

    /**
     * Set by bindRank; onClick reads and updates its rec_status, so the click handler always works
     * on the last bound item.
     */
    public GameMyRankItem mine;
    private GRankParamter parameter;
    /**
     * True while a claim request is outstanding; a failed request clears it, and so does each
     * bindRank.
     */
    private boolean claiming;

    public GameRankBottomLastWeek(Context context) {
        super(context);
    }

    public GameRankBottomLastWeek(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameRankBottomLastWeek(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (SimpleDraweeView) findViewById(R.id.a0r);
        nameView = (TextView) findViewById(R.id.a0j);
        takePrizeButton = (TextView) findViewById(R.id.sj);
        coinView = (TextView) findViewById(R.id.a04);
        coinIconView = (ImageView) findViewById(R.id.m8);
        emptyHintView = (TextView) findViewById(R.id.q7);
        rankView = (TextView) findViewById(R.id.sh);
        divider = findViewById(R.id.w9);
        resetViews();
    }

    /**
     * Reset all views.
     */
    public void resetViews() {
        // bindRank only makes views visible and never hides them, so calling resetViews before
        // rebinding clears what an earlier item showed.
        refreshUserInfo();

        if (takePrizeButton != null) {
            takePrizeButton.setVisibility(View.INVISIBLE);
        }

        if (coinView != null) {
            coinView.setVisibility(View.INVISIBLE);
        }

        if (coinIconView != null) {
            coinIconView.setVisibility(View.INVISIBLE);
        }

        if (emptyHintView != null) {
            emptyHintView.setVisibility(View.INVISIBLE);
        }

        if (rankView != null) {
            rankView.setVisibility(View.GONE);
        }

        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Refresh user's information.
     */
    private void refreshUserInfo() {
        if (avatarView != null && User.getInstance().isLogin()) {
            String imgUrl = User.getInstance().getAvatar();
            ImageLoader.loadImage(avatarView, imgUrl);
        }

        if (nameView != null && User.getInstance().isLogin()) {
            nameView.setText(R.string.g5);
        }
    }

    public void bindRank(GameMyRankItem mine, GRankParamter param) {
        if (mine != null) {
            refreshUserInfo();

            this.mine = mine;
            parameter = param;
            // A fresh item drops any outstanding claim guard, so its button accepts a tap at once.
            claiming = false;

            // No rank means no entry last week, so only the empty hint appears and the reward and
            // button stay hidden.
            boolean isEmpty = (mine.rank <= 0);
            if (isEmpty) {
                if (emptyHintView != null) {
                    emptyHintView.setVisibility(View.VISIBLE);
                }
                return;
            }

            if (rankView != null) {
                rankView.setVisibility(View.VISIBLE);

                // Same display cap as the current list: 57 shows "57" and 150 shows "100+".
                String showRank = mine.rank <= 100 ? String.valueOf(mine.rank) : "100+";
                rankView.setText(showRank);
            }

            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }

            // Unlike the current list, a reward of 0 keeps the coin count and icon hidden.
            boolean hasCoins = (mine.sys_reward > 0);
            if (coinView != null && hasCoins) {
                coinView.setVisibility(View.VISIBLE);

                long coinCount = mine.sys_reward;
                String coin = ScreenUtils.formatCount(coinCount);
                coinView.setText(coin);
            }

            if (coinIconView != null && hasCoins) {
                coinIconView.setVisibility(View.VISIBLE);
            }

            // The button appears only for a positive reward with rec_status 0 or 3; any other
            // status leaves it hidden. For example, sys_reward 500 with rec_status 3 shows the
            // button in its status-3 style, while rec_status 1 shows no button.
            boolean showTakePrize = ((mine.sys_reward > 0) && (mine.rec_status == 0 || mine.rec_status == 3));
            if (takePrizeButton != null && showTakePrize) {
                takePrizeButton.setVisibility(View.VISIBLE);

                updatePrizeButton(mine.rec_status);
                // The listener is attached only here, after mine has been stored, so onClick never
                // gets a button tap without a bound item.
                takePrizeButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Update the button.
     * @param status Prize status.
     */
    private void updatePrizeButton(int status) {
        // Status 3 gets one text, color and background, and every other status (only 0 reaches
        // here) gets the other set. The early return keeps the two styles from mixing.
        if (status == 3) {
            takePrizeButton.setText(R.string.mj);
            takePrizeButton.setTextColor(getResources().getColor(R.color.g2));
            takePrizeButton.setBackgroundResource(R.drawable.f1);
            return;
        }

        takePrizeButton.setText(R.string.mk);
        takePrizeButton.setTextColor(getResources().getColor(R.color.fy));
        takePrizeButton.setBackgroundResource(R.drawable.f2);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Only status 0 sends a claim; a status-3 button is shown, but taps on it do nothing.
            // The claiming check drops repeat taps until the request ends.
            if (v == takePrizeButton && mine.rec_status == 0 && parameter != null && !claiming) {
                claiming = true;
                GameListLoader loader = new GameListLoader();
                loader.claimAward(parameter.gid, parameter.gtype, mine.sys_reward, new ResponseCallback<LemonRemoteData>(){
                    @Override
                    public void onError(RequestInfo requestInfo, int errorCode, String errorMsg) {
                        // A failed claim may be tried again.
                        claiming = false;
                    }

                    @Override
                    public void onSuccess(LemonRemoteData remoteData, RequestInfo requestInfo) {
                        super.onSuccess(remoteData, requestInfo);
                        // Once the item is marked claimed, later taps fail the status check, so
                        // claiming does not need to be cleared here.
                        mine.rec_status = 3;
                        // The button restyle and the coin-count broadcast run together in a
                        // Runnable posted to TaskExecutor rather than in the callback itself.
                        TaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                updatePrizeButton(mine.rec_status);
                                CoinCountChangeReceiver.sendCoinCountChanged(getContext());
                            }
                        });
                    }
                });

                // The stat is logged as soon as the request is sent, whether or not the claim
                // later succeeds.
                StatTracker.logStat("gamecenter_takeprize_click", new StatEntity("", parameter.gtype));
            }
        }
    }
}
