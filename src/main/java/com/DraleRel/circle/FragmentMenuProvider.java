/*
 * Lets a pager fragment supply the header subtitle and an optional menu.
 */
package com.DraleRel.circle;

import android.view.View;

public interface FragmentMenuProvider {
    String getHeaderText();

    int getMenuLayoutId();

    void bindMenu(View menuLayout);
}
