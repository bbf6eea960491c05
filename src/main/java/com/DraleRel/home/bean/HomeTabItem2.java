/*
 * Describes one home tab as a numeric id, a display label and a flag for built-in tabs. The
 * built-in factories resolve their labels from string resources through a Context. Topic tabs are
 * built from a HomeTopicItem and are marked as not built-in.
 */
package com.DraleRel.home.bean;

import android.content.Context;

import com.DraleRel.home.bean.topics.HomeTopicItem;
import com.dralerel.wegoo.music.R;

public class HomeTabItem2 {

    /**
     * Defaults to 0. Built-in factories use -1 or -2, and topic tabs use the topic id.
     */
    public int itemId = 0;
    public String label = "";

    public boolean isBuiltin = false;

    public HomeTabItem2() {
    }

    public HomeTabItem2(int itemId, String label, boolean isBuiltin) {
        this.itemId = itemId;
        this.label = label;
        this.isBuiltin = isBuiltin;
    }

    /**
     * The label stays "" when context is null or labelResId is 0; otherwise it is looked up in the
     * resources.
     */
    public HomeTabItem2(Context context,
            int itemId,
            int labelResId,
            boolean isBuiltin) {
        this(itemId, "", isBuiltin);
        if (context != null && labelResId != 0)
            this.label = context.getResources().getString(labelResId);

    }

    /**
     * Several factories share an id: -2 for all, follow and empty, and -1 for latest, hot and
     * none. itemId alone therefore cannot tell these tabs apart.
     */
    public static HomeTabItem2 createAllTab(Context context) {
        return new HomeTabItem2(context, -2, R.string.hf, true);
    }

    public static HomeTabItem2 createLatestTab(Context context) {
        return new HomeTabItem2(context, -1, R.string.hg, true);
    }

    public static HomeTabItem2 createHotTab(Context context) {
        return new HomeTabItem2(context, -1, R.string.hh, true);
    }

    public static HomeTabItem2 createFollowTab(Context context) {
        return new HomeTabItem2(context, -2, R.string.mc, true);
    }

    public static HomeTabItem2 createNoneTab(Context context) {
        return new HomeTabItem2(context, -1, R.string.fy, true);
    }

    public static HomeTabItem2 createEmptyTab(Context context) {
        return new HomeTabItem2(context, -2, R.string.fz, true);
    }

    /**
     * Reads item's fields directly, so a null item throws NullPointerException.
     */
    public static HomeTabItem2 fromTopicItem(HomeTopicItem item) {
        return new HomeTabItem2(item.topic_id, item.topic_name, false);
    }

}
