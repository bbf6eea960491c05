/*
 * Shows the signed-in user's own row under the current rank list, with avatar, a fixed name
 * string, rank, coin total and a play button. onFinishInflate looks up the child views, fills in
 * the user info and hides the rank, divider, coin count, coin icon and empty hint. bindRank later
 * shows the rank and coin parts the item supports, and stores the parameter the play button needs.
 * onClick opens the game page only after bindRank has stored a parameter with a non-empty game
 * URL.
 */
package com.DraleRel.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.game.bean.GRankParamter;
import com.DraleRel.game.bean.GameMyRankItem;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

/**
 * Game rank bottom layout.
 * {@link RelativeLayout}
 */
public class GameRankBottomCurrently extends RelativeLayout implements View.OnClickListener {

    public SimpleDraweeView avatarView;
    public TextView nameView;
    public TextView coinView;
    public ImageView coinIconView;
    public TextView emptyHintView;
    public TextView playButton;
    public TextView rankView;
    public View divider;

    /**
     * Set by bindRank only when the item is non-null; until then onClick ignores taps on the play
     * button.
     */
    public GRankParamter parameter;

    public GameRankBottomCurrently(Context context) {
        super(context);
    }

    public GameRankBottomCurrently(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameRankBottomCurrently(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (SimpleDraweeView) findViewById(R.id.a0r);
        nameView = (TextView) findViewById(R.id.a0j);
        // Runs after avatarView and nameView are looked up, because refreshUserInfo skips any view
        // that is still null.
        refreshUserInfo();

        playButton = (TextView) findViewById(R.id.sj);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        // The remaining views start hidden so nothing shows before bindRank supplies data; this
        // class never makes emptyHintView visible.
        coinView = (TextView) findViewById(R.id.a04);
        if (coinView != null) {
            coinView.setVisibility(View.INVISIBLE);
        }

        coinIconView = (ImageView) findViewById(R.id.m8);
        if (coinIconView != null) {
            coinIconView.setVisibility(View.INVISIBLE);
        }

        emptyHintView = (TextView) findViewById(R.id.q7);
        if (emptyHintView != null) {
            emptyHintView.setVisibility(View.INVISIBLE);
        }

        rankView = (TextView) findViewById(R.id.sh);
        if (rankView != null) {
            rankView.setVisibility(View.GONE);
        }

        divider = findViewById(R.id.w9);
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Refresh user's information.
     */
    private void refreshUserInfo() {
        // Both views are filled only for a logged-in user; otherwise they keep whatever the layout
        // or an earlier call set.
        if (avatarView != null && User.getInstance().isLogin()) {
            String imgUrl = User.getInstance().getAvatar();
            ImageLoader.loadImage(avatarView, imgUrl);
        }

        if (nameView != null && User.getInstance().isLogin()) {
            nameView.setText(R.string.g5);
        }
    }

    /**
     * Bind rank item.
     * @param mine Item data.
     * @param param Game rank parameter.
     */
    public void bindRank(GameMyRankItem mine, GRankParamter param) {
        if (mine != null) {
            parameter = param;
            refreshUserInfo();

            // A rank of zero or below leaves the rank and divider hidden. Ranks are capped for
            // display, so rank 57 shows as "57" and rank 150 as "100+".
            boolean gone = (mine.rank <= 0);
            if (!gone) {
                if (rankView != null) {
                    rankView.setVisibility(View.VISIBLE);

                    String showRank = mine.rank <= 100 ? String.valueOf(mine.rank) : "100+";
                    rankView.setText(showRank);
                }

                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
            }

            // A coin value of 0 still counts, so the count shows a formatted 0 with its icon; only
            // negative values keep both hidden.
            boolean hasCoins = (mine.coin >= 0);
            if (coinView != null && hasCoins) {
                coinView.setVisibility(View.VISIBLE);

                long coinCount = mine.coin;
                String coin = ScreenUtils.formatCountDecimal(coinCount);
                coinView.setText(coin);
            }

            if (coinIconView != null && hasCoins) {
                coinIconView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Only the play button reacts, and only with a stored parameter whose gurl is
            // non-empty; the stat event is logged with the game type after the page is opened.
            if (v == playButton && parameter != null && !TextUtils.isEmpty(parameter.gurl)) {
                final Context context = v.getContext();
                String url = parameter.gurl;

                Navigator.openGameCenterWebView(context, url);

                StatTracker.logStat("gamecenter_rank_play_click", new StatEntity("", parameter.gtype));
            }
        }
    }
}
