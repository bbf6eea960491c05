/*
 * Wraps the home topic list response and exposes it only when it holds at least one topic. Callers
 * of getTopicsList always get a list.
 */
package com.DraleRel.home.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.bean.topics.HomeTopicItem;
import com.DraleRel.home.bean.topics.HomeTopics;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页话题列表的数据
 */
public class HomeTopicFeed extends LemonRemoteData {

    public HomeTopics data;

    /**
     * A response whose topic list is empty counts as invalid, even when the parent check passes.
     */
    @Override
    public boolean dataIsValid() {
        boolean datavalid = super.dataIsValid();
        if (datavalid) {
            if (data != null && data.topic != null && !data.topic.isEmpty()) {
                datavalid = true;
            } else {
                datavalid = false;
            }
        }

        return datavalid;
    }
    
    /**
     * Returns the live data.topic list when valid, otherwise a new empty list, never null.
     */
    public List<HomeTopicItem> getTopicsList() {
    	if (dataIsValid()) {
    		return data.topic;
    	}else{
    		return new ArrayList<HomeTopicItem>();
		}
    }
}
