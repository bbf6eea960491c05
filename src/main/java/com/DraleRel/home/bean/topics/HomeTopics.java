/*
 * Serializable list item wrapping the topic entries; topic stays null until assigned.
 */
package com.DraleRel.home.bean.topics;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.List;

public class HomeTopics implements ListItem, Serializable {
    public List<HomeTopicItem> topic;
}
