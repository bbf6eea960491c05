/*
 * Models one entry of the activity list. It keeps a type and topicId at the top level, and an
 * ActivityInfo with the activity's text, created_at, counts, share data and nested Author, Award
 * and User objects. The nested types are inner, non-static classes, so each instance keeps a
 * reference to its enclosing CircleActivityItem.
 */
package com.DraleRel.circle.activities.data;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CircleActivityItem implements ListItem, Serializable {
    public String type;
    public String topicId;
    public ActivityInfo info;

    public class ActivityInfo implements Serializable {
        public int id;
        public String title;
        public String desc;
        public long created_at;
        public Author author;
        public String type;
        public Award award;
        /**
         * users holds a total count and a list of cover strings, not a single user.
         */
        public User users;
        public String cover;
        public boolean needLogin;
        public String act_url;
        public String topic_id;
        public int status;
        public int zan_count;
        public boolean has_zan;
        public int comment_count;
        public int share_count;
        public HashMap<String, String> shareTopics;
    }

    public class Author implements Serializable {
        public String id;
        public String name;
        public String avatar;
    }

    public class Award implements Serializable {
        public int ratio;
        public int coin;
    }

    public class User implements Serializable {
        public int total;
        public ArrayList<String> covers;
    }
}
