/*
 * Adds a cover image and title to the shared activity row. The cover keeps a 330:160 shape across
 * itemWidth. Tapping it opens the item's act_url in the web view, after a login check when
 * needLogin is set. bindContent runs last and is the hook that TopicHolder and RewardHolder
 * override to bind their own fields.
 */
package com.DraleRel.circle.activities.items;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class GameHolder extends BaseActivityHolder {
    private int coverHeight;

    public GameHolder(View itemView) {
        super(itemView);
        // Multiplying before dividing keeps integer precision; itemWidth 990 at density 3 gives
        // 990 * 480 / 990 = 480.
        coverHeight = itemWidth * DisplayUtils.dpToPx(itemView.getContext(), 160f) / DisplayUtils.dpToPx(itemView.getContext(), 330f);
    }

    @Override
    public View createItemView(View convertView, ListItem data) {
        super.createItemView(convertView, data);
        if (super.item != null) {
            SimpleDraweeView cover = (SimpleDraweeView) convertView.findViewById(R.id.gl);
            cover.getLayoutParams().height = coverHeight;
            ImageLoader.loadImageWithSize(cover, item.info.cover, itemWidth, coverHeight);
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without needLogin open directly; the others open only if checkLogin
                    // passes with the topic_games origin.
                    if(!item.info.needLogin || LoginManager.getInstance().checkLogin(itemView.getContext(),new LoginFrom("topic_games"))) {
                        Navigator.openActivityWebView(itemView.getContext(), item.info.act_url, true);
                        StatTracker.logStat("games_click",new StatEntity(item.topicId+"","game",item.info.id+""));
                    }
                }
            });
            // Reached only with a bound item, so overrides can read item without a null check.
            bindContent(convertView);
        }
        return convertView;
    }

    protected void bindContent(View convertView){
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(item.info.title);
    }
}
