/*
 * Reports video play progress. onPlay gathers the ids and total time from the feed item, then
 * sends the same values to the server through a new DurationReporter and to the local stat log,
 * tagged with the source set through setSource.
 */
package com.DraleRel.video;

import com.DraleRel.home.bean.News.NewsFeedItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;

public class PlayDurationTracker {
    private int position = 0;
    private String source = "";

    public PlayDurationTracker() {
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void onPlay(int position, NewsFeedItem feedItem) {
        // A call with the position already reported is ignored, so a position is sent only once in
        // a row.
        if (this.position == position) {
            return;
        }

        this.position = position;
        // These defaults of zeros and empty strings are sent when feedItem is null.
        int totalTime = 0;
        int topicId = 0;
        String classId = "";
        String feedId = "";
        if (feedItem != null) {
            topicId = feedItem.topic_id;
            feedId = feedItem.feed_id;
            totalTime = feedItem.vedio.feed_time;
            if (feedItem.topic_info != null) {
                classId = String.valueOf(feedItem.topic_info.classId);
            }
        }

        DurationReporter reporter = new DurationReporter();
        reporter.reportDuration(position, totalTime,topicId, feedId, classId);
        reportStat(position, totalTime,topicId, feedId, classId);
    }

    public void reportStat(int position, int totalTime, int topicId, String feedId, String classId) {
        // Example: topicId 12 with classId "3" gives "12/3", and a missing topic_info gives "12/".
        String topicClassId = topicId + "/" + classId;
        StatEntity entity = new StatEntity(String.valueOf(position),String.valueOf(totalTime), topicClassId, feedId, source);
        StatTracker.logStat("videoplayduration",entity);
    }
}
