/*
 * Finds the container, icon and label views once in the constructor, and bind fills the icon and
 * label from a MenuItem; the container is exposed so the adapter can attach its click handler.
 */
package com.DraleRel.author.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralerel.wegoo.music.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private TextView labelView;
    private View container;

    public ItemViewHolder(View itemView) {
        super(itemView);
        this.container = itemView.findViewById(R.id.qm);
        this.iconView = (ImageView) itemView.findViewById(R.id.ql);
        this.labelView = (TextView) itemView.findViewById(R.id.qn);
    }

    public void bind(MenuItem item) {
        // A null item leaves whatever the views showed before.
        if (item != null) {
            this.iconView.setImageResource(item.getIcon());
            this.labelView.setText(item.getLabel());
        }
    }

    public View getContainer() {
        return this.container;
    }
}
