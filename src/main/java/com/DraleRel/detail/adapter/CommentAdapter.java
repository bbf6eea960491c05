/*
 * Maps list items to view types for a comment list and builds their views and holders. A
 * CommentItem gets type 1, is inflated from the comment layout and is wrapped in a
 * CommentViewHolder. Anything else gets type 0, which is a bare View with no layout.
 * createViewHolder calls inflateView first and then picks the holder by the same type number, so
 * the two switches must agree.
 */
package com.DraleRel.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.detail.author.CommentViewHolder;
import com.DraleRel.detail.bean.CommentItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class CommentAdapter extends EmptyViewFactory{

    /**
     * Returns 1 only for comment items. Every other item, including null (instanceof is false for
     * null), gets 0.
     */
    @Override
    public int getItemViewType(ListItem item) {
        if (item instanceof CommentItem){
            return 1;
        }
        return 0;
    }

    public View inflateView(Context context, ViewGroup viewGroup, int type) {
        View view;

        // Type 0 gets a plain View with nothing in it.
        if (type == 0){
            view = new View(context);
        }else {
            int layoutId = 0;

            switch (type) {
                case 1: //comment item
                    layoutId = R.layout.d6;
                    break;
            }

            // Inflated against the parent with attachToRoot false, so the parent's layout params
            // apply but the list attaches the row itself.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        }

        return view;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflateView(viewGroup.getContext(), viewGroup, viewType);

        if (viewType == 0){

        }else {
            switch (viewType) {
                case 1: //comment item
                    // Type 1 must match the comment layout chosen in inflateView, since the holder
                    // looks up its views by id inside it.
                    return new CommentViewHolder(view);
            }

        }
        return null;
    }

}
