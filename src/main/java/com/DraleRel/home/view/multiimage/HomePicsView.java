/*
 * Base grid that loads image URLs into child SimpleDraweeViews found by the tags "thumb_img1",
 * "thumb_img2" and so on, and reports taps with a zero-based index. Subclasses shape the grid and
 * size each child through layoutItem, which does nothing here. bindPics stores each URL and index
 * as keyed tags, and onClick reads the index back for the listener given to setListener.
 */
package com.DraleRel.home.view.multiimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.util.List;

public class HomePicsView extends GridLayout implements View.OnClickListener {
    private HomePicsView.OnItemClickListener listener;

    public HomePicsView(Context context) {
        super(context);
    }

    public HomePicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setListener(HomePicsView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindPics(ListItem listItem, List<String> imageUrls, int size) {
        // Tags count from 1 but list indexes count from 0, so "thumb_img1" gets imageUrls.get(0).
        // A missing child is skipped without shifting later indexes. imageUrls needs at least size
        // entries for the children that are found.
        for (int i = 1; i <= size; i++) {
            String tag = "thumb_img" + String.valueOf(i);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewWithTag(tag);
            if (simpleDraweeView != null) {
                layoutItem(simpleDraweeView, i - 1, size);
                int realPos = i - 1;
                String imageUrl = imageUrls.get(realPos);
                ImageLoader.loadImage(simpleDraweeView, imageUrl);
                // Keyed tags leave the plain tag untouched, so findViewWithTag still finds this
                // view on the next bind.
                simpleDraweeView.setTag(R.id.le, imageUrl);
                simpleDraweeView.setTag(R.id.ld, i - 1);
                simpleDraweeView.setOnClickListener(this);
            }
        }
    }

    protected void layoutItem(View view, int position, int size) {

    }

    @Override
    public void onClick(View view) {
        Object tagObj = view.getTag(R.id.ld);
        // Nothing happens until setListener has been called, or when the view holds no Integer
        // index.
        if (tagObj != null && tagObj instanceof Integer && listener != null) {
            listener.onItemClick(view, (int) tagObj);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
