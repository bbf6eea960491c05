/*
 * Binds one leaderboard row from a GameRankItem: position number, avatar, name and coin total,
 * with styling keyed to position. The displayed rank is the adapter position plus one, so the list
 * order is the ranking. Items that are not a GameRankItem go straight to super.
 */
package com.DraleRel.game.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.game.bean.GameRankItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class GameRankItemHolder extends SimpleViewHolder {

    public GameRankItemHolder(View itemView) {
        super (itemView);
    }

    @Override
    public View createItemView(View convertView, ListItem item) {
        if (!(item instanceof GameRankItem)) {
            return super.createItemView(convertView, item);
        }
        GameRankItem rankItem = (GameRankItem) item;

        TextView rankView = (TextView) convertView.findViewById(R.id.sh);
        // The bound position is zero-based; position 0 shows "1". Positions 0 to 2 get the orange
        // number and the ek avatar background, and positions 0 to 4 show the crown.
        int index = getBoundPosition() + 1;
        if (rankView != null) {
            rankView.setText(String.valueOf(index));
            if(index <= 3){
                rankView.setTextColor(Color.parseColor("#FFFE6E03"));
            } else {
                rankView.setTextColor(Color.parseColor("#FF00A16D"));
            }
        }

        SimpleDraweeView headView = (SimpleDraweeView) convertView.findViewById(R.id.a0r);
        if (headView != null) {
            ImageLoader.loadImage(headView, rankItem.avatar);
            if(index <= 3){
                headView.setBackgroundResource(R.drawable.ek);
            } else {
                headView.setBackgroundResource(R.drawable.ei);
            }
        }

        ImageView crownView = (ImageView) convertView.findViewById(R.id.l8);
        if (crownView != null) {
            crownView.setVisibility(index <= 5 ? View.VISIBLE : View.GONE);
        }

        TextView nameView = (TextView) convertView.findViewById(R.id.a0j);
        if (nameView != null) {
            nameView.setText(rankItem.name);
        }

        TextView coinView = (TextView) convertView.findViewById(R.id.fj);
        if (coinView != null) {
            // The coin value is cast to long before decimal count formatting.
            coinView.setText(ScreenUtils.formatCountDecimal((long)rankItem.coin));
        }

        // super runs after the row fields are bound.
        convertView = super.createItemView(convertView, item);
        return convertView;
    }
}
