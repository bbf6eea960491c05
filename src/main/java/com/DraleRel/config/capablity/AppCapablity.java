/*
 * Holds one app package's feature switches, service hosts and UI choices, filled by field name
 * when Gson parses the capability JSON that AssetJsonCapablity loads. The interface methods read
 * these fields directly with no caching or validation. Integer flags count as enabled only when
 * they equal exactly 1, so 0, a missing key (left at 0) or any other number such as 2 all read as
 * false. The debug host getters are not part of AppCapablityApi, so they can only be reached
 * through this concrete type.
 */
package com.DraleRel.config.capablity;

import java.io.Serializable;
import java.util.List;

public class AppCapablity implements AppCapablityApi, Serializable {
    /**
     * 包名
     */
    public String pcgname;

    /**
     * 1-支持 0-不支持
     */
    public int chat_support;

    /**
     * 1-支持 0-不支持
     */
    public int group_chat_support;

    /**
     * 1-支持 0-不支持
     */
    public int coin_support;

    /**
     * 1-支持 0-不支持
     */
    public int task_support;

    /**
     * 1-支持 0-不支持
     */
    public int follow_support;
    /**
     * 1-支持 0-不支持
     */
    public int publish_support;
    /**
     * 1-支持 0-不支持
     */
    public int support_feed_Play;

    public String mainhost_debug;
    public String mainhost_release;
    public String login_debug;
    public String login_release;
    public String im_debug;
    public String im_release;
    public String im_prefix;
    public String game_release;
    /**
     * Returned as-is by BottomNaviShow, so it is null when the JSON has no such key.
     */
    public List<Integer> bottom_navi;
    public boolean light_theme;
    /**
     * Passed through unchanged as a page selector, unlike the 0/1 flags, so any number the JSON
     * holds reaches callers.
     */
    public int mine_page;
    public int new_author_page;
    public int double_feed;
    public int support_circle;


    @Override
    public boolean supportChat() {
        // Only the exact value 1 enables the feature; the other flag getters below follow the same
        // rule.
        return chat_support == 1;
    }

    @Override
    public boolean supportGroupChat() {
        return group_chat_support == 1;
    }

    @Override
    public boolean supportCoin() {
        return coin_support == 1;
    }

    @Override
    public boolean supportTask() {
        return task_support == 1;
    }

    @Override
    public boolean supportFollow() {
        return follow_support == 1;
    }

    @Override
    public boolean supportPublish() {
        return publish_support == 1;
    }

    @Override
    public boolean supportFeedPlay() {
        return support_feed_Play == 1;
    }

    public String LemonHostDebug() {
        return mainhost_debug;
    }

    @Override
    public String LemonHostRelease() {
        return mainhost_release;
    }

    public String LoginHostDebug() {
        return login_debug;
    }

    @Override
    public String LoginHostRelease() {
        return login_release;
    }

    public String LemonIMDebug() {
        return im_debug;
    }

    @Override
    public String LemonIMRelease() {
        return im_release;
    }

    @Override
    public List<Integer> BottomNaviShow() {
        return bottom_navi;
    }

    @Override
    public boolean isLightTheme() {
        return light_theme;
    }

    @Override
    public int useWhichMinePage() {
        return mine_page;
    }

    @Override
    public int useWhichAuthorPage() {
        return new_author_page;
    }


    @Override
    public String GameHostRelease() {
        return game_release;
    }

    @Override
    public String imPrefix() {
        return im_prefix;
    }

    @Override
    public boolean doubleFeed() {
        return double_feed == 1;
    }

    @Override
    public boolean supportCircle() {
        return support_circle == 1;
    }
}
