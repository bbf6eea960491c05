package com.DraleRel.game;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldavo.gids.baselibs.utils.DisplayUtils;

/**
 * Adds spacing below every item and above every item unless parent.getChildAdapterPosition(view) returns 0. Adjacent
 * items end up 10dp apart from 5dp each.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    //上下各间隔这么多
    private int spacing;

    public SpacingItemDecoration() {
        spacing = DisplayUtils.dpToPxNoContext(5f);
    }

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
