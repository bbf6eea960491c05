/*
 * Card for one game in a list: bindItem fills the image, title, reward text and end time from a
 * GameItemBean and wires the clicks. A tap on the rank label opens the game's rank screen, and a
 * tap anywhere else on the card opens the game page. Each tap logs a stat with the game type.
 */
package com.DraleRel.game.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.game.bean.GRankParamter;
import com.DraleRel.game.bean.GameItemBean;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small game item.
 * {@code CardView}
 */
public class GameSmallItemLayout extends CardView implements View.OnClickListener {

    private GameItemBean item;

    public GameSmallItemLayout(Context context) {
        super(context);
    }

    public GameSmallItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameSmallItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bind item information.
     * @param item item data.
     */
    public void bindItem(GameItemBean item) {
        // Click listeners are attached only inside this null check, after item is stored, so
        // onClick always has a bound item.
        if (item != null) {
            this.item = item;

            SimpleDraweeView imgView = (SimpleDraweeView) findViewById(R.id.lu);
            if (imgView != null) {
                String img = item.img;
                ImageLoader.loadImage(imgView, img);
            }

            TextView title = (TextView) findViewById(R.id.a0i);
            // An empty title leaves the text from the layout or from an earlier bind.
            if (title != null && !TextUtils.isEmpty(item.title)) {
                title.setText(item.title);
            }

            TextView coins = (TextView) findViewById(R.id.a0d);
            if (coins != null) {
                StringBuilder value = new StringBuilder();
                // The rate is shown added to 100 as a percent, so reward_pool 5000 with
                // reward_rate 20 reads "5000*120%". A rate of 0 or less shows only the pool.
                value.append(item.reward_pool);
                if (item.reward_rate > 0) {
                    value.append("*").append(item.reward_rate + 100).append("%");
                }
                coins.setText(value.toString());
            }

            TextView endTime = (TextView) findViewById(R.id.id);
            if (endTime != null) {
                // The pattern uses the default locale and time zone. end_time is in seconds, and
                // multiplying by 1000L gives the milliseconds Date expects, computed in long
                // arithmetic.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String end = sdf.format(new Date(item.end_time * 1000L));
                endTime.setText(getResources().getString(R.string.gb) + ": " + end);
            }

            TextView rank = (TextView) findViewById(R.id.sh);
            if (rank != null) {
                rank.setOnClickListener(this);
            }

            setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // The rank label has its own listener, so its taps arrive here with its id and do not
            // also count as a card tap.
            if (v.getId() == R.id.sh) {
                GRankParamter param = new GRankParamter(item);
                param.rank = 2;
                Navigator.openGameRank(v.getContext(), param, null);

                StatTracker.logStat("gamecenter_weeklyrank_click", new StatEntity("", item.gtype));
            }

            if (v == this) {
                Navigator.openGameCenterWebView(getContext(), item.gurl);

                StatTracker.logStat("gamecenter_click", new StatEntity("", item.gtype));
            }
        }
    }
}
