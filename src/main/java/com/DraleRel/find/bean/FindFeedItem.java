/*
 * Serializable feed entry: a class id and name with its topics, each carrying an id, name, image
 * and intro.
 */
package com.DraleRel.find.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.List;

public class FindFeedItem implements ListItem, Serializable
{
	public String classId;
	public String className;
	public List<FindFeedTopic> topic;

	public class FindFeedTopic implements Serializable
	{
		public int themeId;
		public String themeName;
		public String themeImage;
		public String themeIntro;
	}
}
