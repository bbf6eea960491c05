/*
 * Binds a row that holds two games side by side by passing the bean's left and right entries to
 * two GameSmallItemLayout views, which do their own binding. Items that are not a TwoGameItemBean
 * are returned unchanged without calling super.
 */
package com.DraleRel.game.holder;

import android.view.View;

import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.game.bean.TwoGameItemBean;
import com.DraleRel.game.view.GameSmallItemLayout;
import com.DraleRel.supplier.ListItem;
import com.dralerel.wegoo.music.R;

public class TwoGameItemHolder extends SimpleViewHolder {

    public TwoGameItemHolder(View itemView) {
        super (itemView);
    }

    @Override
    public View createItemView(View convertView, ListItem item) {
        if (item != null && item instanceof TwoGameItemBean) {
            TwoGameItemBean twoitem = (TwoGameItemBean) item;

            GameSmallItemLayout leftItem = (GameSmallItemLayout) convertView.findViewById(R.id.a1k);
            if (leftItem != null) {
                // Each half is bound only when its layout view exists in this row.
                leftItem.bindItem(twoitem.left);
            }

            GameSmallItemLayout rightItem = (GameSmallItemLayout) convertView.findViewById(R.id.a1o);
            if (rightItem != null) {
                rightItem.bindItem(twoitem.right);
            }

            // super runs after both halves are bound.
            convertView = super.createItemView(convertView, item);
        }
        return convertView;
    }

    @Override
    public void onItemClicked(View view) {
        // Row clicks are passed to SimpleViewHolder unchanged.
        super.onItemClicked(view);
    }
}
