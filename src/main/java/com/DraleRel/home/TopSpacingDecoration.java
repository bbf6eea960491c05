package com.DraleRel.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldavo.gids.baselibs.utils.DisplayUtils;

/**
 * Separates the feed cards: every card but the first gets a gap above it.
 */
public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public TopSpacingDecoration() {
        spacing = DisplayUtils.dpToPxNoContext(8f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = parent.getChildAdapterPosition(view) > 0 ? spacing : 0;
    }
}
