/*
 * Response model for recommended topics, each with id, image, name, channel and description, held
 * under the recommedCircles list.
 */
package com.DraleRel.publish.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class RecommendTopicData extends LemonRemoteData implements Serializable {

    private static final long serialVersionUID = -6384477823603572030L;

    public RecommendTopic data;

    public class RecommendTopic implements Serializable {

        private static final long serialVersionUID = 8490625307231308698L;

        public List<Topic> recommedCircles;
    }

    public class Topic implements Serializable {

        private static final long serialVersionUID = -8107255660239026767L;

        public String topic_id;
        public String img;
        public String topic_name;
        public String channel;
        public String topic_description;
    }

    @Override
    public boolean dataIsValid() {
        // Unlike the channel list, an empty recommendation list is treated as invalid, so callers
        // only accept data with at least one topic.
        return getErrCode() == 0 && data != null && data.recommedCircles != null && data.recommedCircles.size() > 0;
    }
}
