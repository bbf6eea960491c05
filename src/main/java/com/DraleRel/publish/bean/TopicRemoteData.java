/*
 * Response model for a topic list whose entries are ListItems for list views, each with a
 * selection flag and a type marker. addSearchResultEmptyData inserts a placeholder entry at the
 * head of the list.
 */
package com.DraleRel.publish.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicRemoteData extends LemonRemoteData implements Serializable {

    private static final long serialVersionUID = -9049779643512170342L;
    private Topics data;

    public class Topics implements Serializable {

        private static final long serialVersionUID = 8852290515393722309L;

        public List<Topic> topics;
    }

    public class Topic implements ListItem, Serializable {

        /**
         * Marker stored in DATA_TYPE by addSearchResultEmptyData for the placeholder entry.
         */
        public static final int TYPE_SEARCH_RESULT = -1;

        private static final long serialVersionUID = -7923046761814154385L;
        public String themeId;

        public int DATA_TYPE;

        public String themeName;
        public String themeIntro;
        public String channelId;
        public String themeImage;
        /**
         * Mutable UI state, set by the topic select view holder when binding and toggled by its
         * check image.
         */
        public boolean selected = false;
        public String copywriting;
    }

    @Override
    public List<ListItem> getItems() {
        return data != null ? new ArrayList<ListItem>(data.topics) : super.getItems();
    }

    @Override
    public boolean dataIsValid() {
        return getErrCode() == 0 && data != null && data.topics != null && data.topics.size() > 0;
    }

    /**
     * Does nothing when data or topics is null; otherwise the placeholder goes at index 0,
     * shifting every real topic down by one so it shows first.
     */
    public void addSearchResultEmptyData() {
        if (data != null && data.topics != null) {
            TopicRemoteData.Topic topic = new TopicRemoteData.Topic();
            topic.DATA_TYPE = Topic.TYPE_SEARCH_RESULT;
            data.topics.add(0, topic);
        }
    }
}
