/*
 * A three-column picture grid. onFinishInflate fixes three columns filled row by row, bindPics
 * sets the row count before the base class loads the images, and layoutItem sets each picture's
 * height from the screen width.
 */
package com.DraleRel.home.view.multiimage;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.DraleRel.supplier.ListItem;
import com.dralerel.wegoo.music.R;

import java.util.List;

public class Colume3PicsView extends HomePicsView {

    public Colume3PicsView(Context context) {
        super(context);
    }

    public Colume3PicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Colume3PicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setColumnCount(3);
        setOrientation(GridLayout.HORIZONTAL);
    }

    @Override
    public void bindPics(ListItem listItem, List<String> imageUrls, int size) {
        // Integer division: 6 pictures give 2 rows and 5 give 1. It runs before super.bindPics so
        // the grid shape is set before the children are sized.
        setRowCount(size / 3);
        super.bindPics(listItem, imageUrls, size);
    }

    @Override
    protected void layoutItem(View view, int position, int size) {
        int gap = getResources().getDimensionPixelSize(R.dimen.ea);
        int screenWidth = ScreenUtils.getDisplayMetrics(getContext()).widthPixels;
        // Two gaps sit between three columns. With a 1080 px screen and a 12 px gap: (1080 - 24) /
        // 3 = 352 px tall. Only the height is changed.
        int pictureWidth = (screenWidth - (gap * 2)) / 3;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = pictureWidth;
        view.setLayoutParams(layoutParams);
    }
}
