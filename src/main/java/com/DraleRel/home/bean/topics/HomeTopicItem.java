/*
 * Serializable bean describing one topic entry with its counters, image and current feed ids.
 */
package com.DraleRel.home.bean.topics;

import com.peldavo.gids.baselibs.utils.AppContextHolder;

import java.io.Serializable;

public class HomeTopicItem implements Serializable {
    public String channel = "";
    public int hot = 0;
    public String topic_name = "";
    public String topic_description = "";
    public String img = "";
    public int topic_id = 0;
    public long last_time = 0;
    public int tips = 0;
    public String current_feed_id = "";
    public String current_feed_id_content_type = "";

    public HomeTopicItem() {
    }

    /**
     * Fills topic_name from string resource resId through the application context held by
     * AppContextHolder; every other field keeps its default.
     */
    public HomeTopicItem(int resId) {
        this();
        topic_name = AppContextHolder.getAppContext().getString(resId);
    }
}
