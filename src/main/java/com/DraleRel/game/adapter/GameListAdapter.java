/*
 * Maps list items to numbered view types and builds the matching row view and holder for the game
 * lobby list. getItemViewType picks the type, createItemView turns that number into a view, and
 * createViewHolder wraps the view. All three must agree on the same numbers 1 to 4. A GameItemBean
 * carries its own show_type, while paired rows and rank rows get the fixed types 3 and 4.
 */
package com.DraleRel.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.Base.SimpleViewHolder;
import com.DraleRel.game.bean.GameItemBean;
import com.DraleRel.game.bean.GameRankItem;
import com.DraleRel.game.bean.TwoGameItemBean;
import com.DraleRel.game.holder.GameCountdownHolder;
import com.DraleRel.game.holder.GameRankItemHolder;
import com.DraleRel.game.holder.GameTitleHolder;
import com.DraleRel.game.holder.TwoGameItemHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class GameListAdapter extends EmptyViewFactory {

    /**
     * Any other ListItem falls to type 0. Example: a GameItemBean with show_type 1 gets type 1,
     * and so a GameCountdownHolder.
     */
    @Override
    public int getItemViewType(ListItem item) {
        if (item instanceof GameItemBean) {
            return ((GameItemBean) item).show_type;
        } else if (item instanceof TwoGameItemBean) {
            return 3;
        } else if (item instanceof GameRankItem) {
            return 4;
        }
        return 0;
    }

    /**
     * Type 0 yields an empty plain View. Types 1 to 4 inflate their layout against parent without
     * attaching it, which leaves attachment to the list.
     */
    public View createItemView(Context context, ViewGroup parent, int type) {
        int layout = 0;
        View resultView = null;
        switch (type) {
            case 0:
                resultView = new View(context);
                break;
            case 1:
                layout = R.layout.i9;
                break;
            case 2:
                layout = R.layout.i_;
                break;
            case 3:
                layout = R.layout.ib;
                break;
            case 4:
                layout = R.layout.ic;
                break;
                default:
        }
        return resultView != null ? resultView : LayoutInflater.from(parent.getContext()).
                inflate(layout, parent, false);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int type) {
        View itemView = createItemView(parent.getContext(), parent, type);
        SimpleViewHolder viewHolder = null;
        if (type == 0) {
            return viewHolder;
        }
        // Each case must stay in step with the layout chosen for the same number in
        // createItemView.
        switch (type) {
            case 1:
                viewHolder = new GameCountdownHolder(itemView);
                break;
            case 2:
                viewHolder = new GameTitleHolder(itemView);
                break;
            case 3:
                viewHolder = new TwoGameItemHolder(itemView);
                break;
            case 4:
                viewHolder = new GameRankItemHolder(itemView);
                break;
                default:
        }
        return viewHolder;
    }
}
