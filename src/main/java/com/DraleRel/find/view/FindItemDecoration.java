package com.DraleRel.find.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldavo.gids.baselibs.utils.DisplayUtils;

/***
 * recyclerview item间距
 */
public class FindItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public FindItemDecoration() {
        spacing = DisplayUtils.dpToPxNoContext(0);
    }

    /**
     * When parent.getChildAdapterPosition(view) returns 0 the top offset is 0. Other items get spacing above, and all
     * items get spacing below. With spacing at 0, every offset is 0.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
