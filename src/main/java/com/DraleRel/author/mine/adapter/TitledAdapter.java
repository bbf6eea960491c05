/*
 * Builds one kind of row from R.layout.gy wrapped in a NewsFeedHolder, and passes the adapter's
 * title to each new holder through setFrom.
 */
package com.DraleRel.author.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.author.mine.holder.NewsFeedHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class TitledAdapter extends EmptyViewFactory {
    /**
     * Read only when a holder is created, so a setTitle call reaches holders made after it, not
     * ones already built.
     */
    private String title;

    public TitledAdapter(String title){
        this.title = title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    @Override
    public int getItemViewType(ListItem listItem) {
        return 0;
    }

    /**
     * The context argument is ignored; the parent's context inflates the view, with attachToRoot
     * false.
     */
    public View createView(Context context, ViewGroup parent, int type) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.gy, parent, false);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int type) {
        View v = createView(parent.getContext(), parent, type);
        NewsFeedHolder holder = new NewsFeedHolder(v);
        holder.setFrom(title);
        return holder;
    }
}
