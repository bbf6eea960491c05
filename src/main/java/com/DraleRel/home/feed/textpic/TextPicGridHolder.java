/*
 * Adds up to three pictures in a row to a text-and-picture entry. Each picture gets a third of the
 * usable width and a fixed height from dimension resources.
 */
package com.DraleRel.home.feed.textpic;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.home.bean.News.TextPicResouce;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class TextPicGridHolder extends TextPicHolder {
    public TextPicGridHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindExtra(View itemView, TextPicResouce res) {
        if (itemView == null || res == null) {
            return;
        }
        if (res.pics == null || res.pics.isEmpty()) {
            return;
        }
        // Four or more pictures are cut to three; with fewer, only that many slots are filled.
        int picSize = res.pics.size() <= 3 ? res.pics.size() : 3;
        int offset = itemView.getResources().getDimensionPixelSize(R.dimen.fw) * 2;
        int displayWidth = ScreenUtils.getScreenWidth(itemView.getContext()) - itemView.getResources().getDimensionPixelSize(R.dimen.fz) * 2;
        int displayHeight = itemView.getResources().getDimensionPixelSize(R.dimen.e_);
        // For example, screen 1080, side margin 30 and gap 10 give 1020 minus 20, so each picture
        // is 333 pixels after integer division.
        int imSize = (displayWidth - offset) / 3;

        for (int index = 0, size = picSize; index < size; ++index) {
            // Slots are found by the tags news_image1 to news_image3; a missing slot is skipped.
            String tag = "news_image" + (index + 1);
            final SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewWithTag(tag);
            if (imageView != null) {
                String test = res.pics.get(index);
                setImageWidth(imageView, imSize);
                ImageLoader.loadResizedImage(imageView, test, imSize, displayHeight);
            }
        }
    }

    private void setImageWidth(SimpleDraweeView view, int width) {
        // The cast requires the picture's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }
}
