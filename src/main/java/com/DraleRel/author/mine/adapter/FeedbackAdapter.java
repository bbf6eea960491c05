/*
 * Builds every row of a recycler list the same way: it inflates the R.layout.fb layout into the
 * parent and wraps it in a CircleHolder.
 */
package com.DraleRel.author.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.author.mine.holder.CircleHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class FeedbackAdapter extends EmptyViewFactory {
    @Override
    public int getItemViewType(ListItem listItem) {
        // Every item, null included, maps to type 0, so createViewHolder never has to branch on
        // type.
        return 0;
    }

    public View createView(Context context, ViewGroup parent, int type) {
        // The context argument is not used; the parent's context inflates the view, with
        // attachToRoot false.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.fb, parent, false);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int type) {
        View v = createView(parent.getContext(), parent, type);
        return new CircleHolder(v);
    }
}
