/*
 * Holds one language row's clickable container and its label. It binds an item's text and selected
 * flag onto the label. LanguageAdapter attaches the click handling to the container returned by
 * getContainer.
 */
package com.DraleRel.author.mine.language;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralerel.wegoo.music.R;

public class LanguageViewHolder extends RecyclerView.ViewHolder {

    private View container;
    private TextView label;

    public LanguageViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.nk);
        label = (TextView) itemView.findViewById(R.id.nm);
    }

    public void bind(LanguageItem dataItem) {
        // A null item leaves the label showing whatever a recycled row displayed before.
        if (dataItem == null) {
            return;
        }
        label.setText(dataItem.languageText);
        // The label's selected state marks the currently stored language.
        label.setSelected(dataItem.selected);
    }

    public View getContainer() {
        return container;
    }
}
