/*
 * Binds an AuthorCircleData.CircleItem into a list row, loading its theme image through
 * ImageLoader and showing its theme name. Clicking the row opens the circle detail screen for the
 * item's themeId. Items of any other type leave the row as it is.
 */
package com.DraleRel.author.mine.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class CircleHolder extends BaseViewHolder {

    public CircleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View convertView, ListItem item) {
        // A null view or item returns convertView untouched.
        if (convertView != null && item != null) {
            if (item instanceof AuthorCircleData.CircleItem) {
                AuthorCircleData.CircleItem circleItem = (AuthorCircleData.CircleItem) item;
                SimpleDraweeView circleImage = (SimpleDraweeView) convertView.findViewById(R.id.eq);
                ImageLoader.loadImage(circleImage, circleItem.themeImage);

                TextView circleName = (TextView) convertView.findViewById(R.id.es);
                circleName.setText(circleItem.themeName);
            }
        }
        return convertView;
    }

    @Override
    public void onItemClicked(View v) {
        // This is the holder's inherited bound item, not a parameter, so clicks act on whatever
        // bindItemView last stored.
        if (item instanceof AuthorCircleData.CircleItem) {
            AuthorCircleData.CircleItem rs = (AuthorCircleData.CircleItem) item;
            // The topic is identified only by themeId, and the third argument is passed as an
            // empty string.
            Navigator.openCircleDetailByTopic(v.getContext(), rs.themeId, "");
        }
    }
}
