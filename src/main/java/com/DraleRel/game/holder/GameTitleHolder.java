/*
 * Binds a game header row with an icon, a title, the reward pool, the end time and a weekly rank
 * link. The pool and end-time texts are wrapped in a two-colour span by buildColoredText. A row
 * click opens the game's web page and the rank link opens the rank page, and each logs a stat
 * event.
 */
package com.DraleRel.game.holder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.game.bean.GRankParamter;
import com.DraleRel.game.bean.GameItemBean;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.TwoColorSpan;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameTitleHolder extends SimpleViewHolder {

    public GameTitleHolder(View itemView) {
        super (itemView);
    }

    @Override
    public View createItemView(View convertView, ListItem item) {
        // Items that are not a GameItemBean are returned unchanged, without calling super.
        if (item != null && item instanceof GameItemBean) {
            GameItemBean bean = (GameItemBean) item;

            SimpleDraweeView headIconView = (SimpleDraweeView) convertView.findViewById(R.id.lu);
            if (headIconView != null) {
                ImageLoader.loadImage(headIconView, bean.img);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.a0i);
            // An empty title leaves whatever text the view already had.
            if (titleView != null && !TextUtils.isEmpty(bean.title)) {
                titleView.setText(bean.title);
            }

            TextView goldPoolView = (TextView) convertView.findViewById(R.id.a0d);
            if (goldPoolView != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(bean.reward_pool);
                // With a positive reward_rate the pool is followed by a multiplier of rate plus
                // 100 percent, e.g. pool 5000 and rate 20 give "5000*120%"; a rate of 0 or less
                // shows just "5000".
                if (bean.reward_rate > 0) {
                    stringBuilder.append("*").append(bean.reward_rate+100).append("%");
                }
                goldPoolView.setText(buildColoredText(stringBuilder.toString(), 0xFFEFD70E, 0xFFFFA800));
            }

            TextView goalView = (TextView) convertView.findViewById(R.id.id);
            if (goalView != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // end_time is taken as seconds and multiplied by 1000L for Date's milliseconds,
                // and the long literal makes the product long; the formatter uses the device's
                // default time zone.
                String time = sdf.format(new Date(bean.end_time * 1000L));
                // The label from the gb string and the time are joined by ": ".
                String goalString = convertView.getResources().getString(R.string.gb) + ": " + time;
                goalView.setText(buildColoredText(goalString, 0xFFEFD70E, 0xFFFFA800));
            }

            TextView weeklyRankView = (TextView) convertView.findViewById(R.id.sf);
            if (weeklyRankView != null) {
                weeklyRankView.setOnClickListener(this);
            }
            convertView = super.createItemView(convertView, item);
        }
        return convertView;
    }

    /**
     * Applies one TwoColorSpan over the whole text; how the two colours are drawn is up to
     * TwoColorSpan.
     */
    public static SpannableStringBuilder buildColoredText(
            String text, final int offsetColor, final int onColor) {
        final SpannableStringBuilder stylish = new SpannableStringBuilder(text);
        stylish.setSpan(new TwoColorSpan(offsetColor, onColor), 0, stylish.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stylish;
    }

    @Override
    public void onItemClicked(View view) {
        // The cast relies on the bound item being a GameItemBean, which is the only case where
        // createItemView binds this row.
        GameItemBean bean = (GameItemBean) item;
        Navigator.openGameCenterWebView(view.getContext(), bean.gurl);
        StatEntity entity = new StatEntity("", bean.gtype);
        StatTracker.logStat("gamecenter_click", entity);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if(id == R.id.sf){
                GRankParamter param = new GRankParamter((GameItemBean)item);
                // Rank is set to 2 before opening, the same value GameCountdownHolder uses for its
                // weekly rank view.
                param.rank = 2;
                Navigator.openGameRank(v.getContext(), param, null);
                StatEntity entity = new StatEntity("", param.gtype);
                StatTracker.logStat("gamecenter_weeklyrank_click", entity);
            } else {
                super.onClick(v);
            }
        }
    }
}
