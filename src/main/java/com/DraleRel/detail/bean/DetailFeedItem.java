/*
 * Feed item from the detail response, adding three fields to NewsFeedItem.
 */
package com.DraleRel.detail.bean;

import com.DraleRel.home.bean.News.NewsFeedItem;

public class DetailFeedItem extends NewsFeedItem{

    public String spider_id;
    public int uid;
    public int classId;

}
