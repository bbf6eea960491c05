/*
 * Fills a placeholder list entry with a fixed text and sizes that text view to half the screen
 * width, with a height of five thirds of that width; taps do nothing.
 */
package com.DraleRel.home.feed;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

/**
 * 占位项的显示界面
 */
public class PlaceholderHolder extends BaseViewHolder {
    public PlaceholderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View createItemView(View itemView, ListItem item) {
        TextView tv = itemView.findViewById(R.id.zh);
        tv.setText(R.string.nf);

        ViewGroup.LayoutParams vg = tv.getLayoutParams();
        vg.width = ScreenUtils.getScreenWidth(itemView.getContext())/2;
        // For example, a 1080-pixel-wide screen gives width 540 and height 900, using integer
        // division.
        vg.height = (vg.width * 5)/3;
        tv.setLayoutParams(vg);
        return itemView;
    }

    @Override
    public void onItemClicked(View itemView) {
        //Nothing to do.
    }
}
