/*
 * Adds one small picture to a text-and-picture entry, loaded at a fixed width and height taken
 * from dimension resources.
 */
package com.DraleRel.home.feed.textpic;

import android.view.View;

import com.DraleRel.home.bean.News.TextPicResouce;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class TextPicSmallHolder extends TextPicHolder {
    public TextPicSmallHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindExtra(View itemView, TextPicResouce res) {
        // res is not null here because the parent calls this only with text-picture data; an empty
        // list leaves the image view untouched.
        if (res.pics == null || res.pics.isEmpty()) {
            return;
        }

        int displayWidth = itemView.getResources().getDimensionPixelSize(R.dimen.fy);
        int displayHeight = itemView.getResources().getDimensionPixelSize(R.dimen.fx);
        final SimpleDraweeView imageView = itemView.findViewById(R.id.q2);
        if (imageView != null) {
            // Only the first picture is used.
            ImageLoader.loadResizedImage(imageView, res.pics.get(0), displayWidth, displayHeight);
        }
    }
}
