/*
 * An abstract ViewHolderFactory base whose bind and reset hooks do nothing, plus a helper that
 * builds a full-width text view showing a fixed string at a height given in dp. Subclasses decide
 * when to use that view.
 */
package com.DraleRel.Base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.ViewHolderFactory;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

public abstract class EmptyViewFactory  implements ViewHolderFactory {
    @Override
    public void bindItem(ListItem item, int position) {

    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int viewType){
    }

    @Override
    public void reset() {
    }

    protected View createEmptyView(ViewGroup parent, int heightDp) {
        // The view is inflated with attachToRoot false, so the caller must add it to a parent
        // itself.
        TextView emptyView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.hx, parent, false);
        emptyView.setText(R.string.nf);
        // These params replace any inflated from the layout. The width always matches the parent,
        // and the height is heightDp converted to pixels by ScreenUtils.dp2px.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(heightDp)));
        return emptyView;
    }
}
