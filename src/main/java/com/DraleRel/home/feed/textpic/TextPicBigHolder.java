/*
 * Adds one large picture to a text-and-picture entry. Its width is the screen width minus a margin
 * on each side, and its height is fixed by a dimension resource.
 */
package com.DraleRel.home.feed.textpic;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

import android.view.View;

import com.DraleRel.home.bean.News.TextPicResouce;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class TextPicBigHolder extends TextPicHolder {
    public TextPicBigHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindExtra(View itemView, TextPicResouce res) {
        // The parent calls this only when the item has text-picture data, so res is not null here;
        // an empty picture list leaves the image view untouched.
        if(res.pics == null || res.pics.isEmpty()){
            return;
        }

        // For example, a 1080-pixel screen with a 30-pixel margin gives 1020 pixels.
        int displayWidth = ScreenUtils.getScreenWidth(itemView.getContext()) - itemView.getResources().getDimensionPixelSize(R.dimen.fz) * 2;
        int displayHeight = itemView.getResources().getDimensionPixelSize(R.dimen.fv);
        final SimpleDraweeView imageView = itemView.findViewById(R.id.q2);
        if (imageView != null) {
            // Only the first picture is shown.
            ImageLoader.loadResizedImage(imageView, res.pics.get(0), displayWidth, displayHeight);
        }
    }
}
