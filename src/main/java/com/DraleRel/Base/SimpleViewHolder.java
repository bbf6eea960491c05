/*
 * A BaseViewHolder that only wraps the view given to its constructor and adds no binding of its
 * own.
 */
package com.DraleRel.Base;

import android.view.View;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;

/**
 * Minimal holder: createItemView returns parent unchanged and clicks are ignored.
 */
public class SimpleViewHolder extends BaseViewHolder {
        public SimpleViewHolder(View view) {
            super(view);
        }

        @Override
        public View createItemView(View parent, ListItem dataBean) {
            // No inflation happens here, so any child views must already exist in the view passed
            // in.
            return parent;
        }
        @Override
        public void onItemClicked(View view) {

        }

}
