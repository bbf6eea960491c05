package com.DraleRel.author.mine;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * One row of the Me page menu: an icon and a title, both resource ids.
 */
public class MenuItem {
    @DrawableRes
    private final int icon;
    @StringRes
    private final int titleRes;

    public MenuItem(@DrawableRes int icon, @StringRes int titleRes) {
        this.icon = icon;
        this.titleRes = titleRes;
    }

    public int getIcon() {
        return icon;
    }

    public int getLabel() {
        return titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
