/*
 * Remote response holding an author's followed circles and recommended circles, which getItems
 * flattens into one list for display. dataIsValid accepts a response that has either list, and
 * isLastPage follows the server's more flag. getItems also rewrites each item's isFollow according
 * to the list the item came from.
 */
package com.DraleRel.author.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthorCircleData extends LemonRemoteData implements Serializable {
    private static final long serialVersionUID = -7038723195248642020L;

    /**
     * isFollow is overwritten by getItems on every call, so any value parsed with the item is
     * replaced.
     */
    public static class CircleItem implements ListItem, Serializable {

        private static final long serialVersionUID = 8738677966750398103L;

        public String themeId;
        public String themeImage;
        public String themeIntro;
        public String themeName;

        public boolean isFollow;
    }

    public class CircleData implements Serializable {
        private static final long serialVersionUID = 5959033526526232251L;

        public List<CircleItem> topic_infos;
        public List<CircleItem> recommend_topics;
        public boolean more;
    }

    public static class StaticRecommendTip implements ListItem, Serializable {

    }

    public CircleData data;

    @Override
    public boolean dataIsValid() {
        return data != null && (data.topic_infos != null || data.recommend_topics != null);
    }

    @Override
    public boolean isLastPage() {
        // When data is missing, the base class decides; otherwise more set to false marks the last
        // page.
        return data != null ? !data.more : super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<>();
        // Followed circles come first, and each one is marked as followed.
        if (data != null && data.topic_infos != null) {
            for (CircleItem item : data.topic_infos) {
                item.isFollow = true;
            }
            items.addAll(data.topic_infos);
        }

        // Recommended circles follow a separator tip item
        if (data != null && data.recommend_topics != null && !data.recommend_topics.isEmpty()) {
            // Example: 2 followed and 3 recommended circles give 6 items: the 2 followed, the tip,
            // then the 3 unfollowed. An empty recommended list adds no tip.
            StaticRecommendTip tip = new StaticRecommendTip();
            items.add(tip);
            for (CircleItem item : data.recommend_topics) {
                item.isFollow = false;
            }
            items.addAll(data.recommend_topics);
        }
        return items;
    }
}
