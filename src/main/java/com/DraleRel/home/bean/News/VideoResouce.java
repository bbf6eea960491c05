/*
 * Holds a video's URL, cover image, id, counters and dimensions, parcelled in declaration order.
 * HomeNewFeeds uses vedio_id and src as the key and value for uncached videos. NewsFeedItem uses
 * front_pic as the video's cover.
 */
package com.DraleRel.home.bean.News;

import android.os.Parcel;

import java.io.Serializable;

/** 视频资源 */
public class VideoResouce implements Serializable {
	public VideoResouce() {
		super();
	}

	/**
	 * Reads the three strings first, then the five ints, matching writeToParcel exactly.
	 */
	public VideoResouce(Parcel in) {
		this();
		src = in.readString();
		front_pic = in.readString();
		vedio_id = in.readString();
		feed_time = in.readInt();
		view_num = in.readInt();
		size = in.readInt();
		width = in.readInt();
		height = in.readInt();
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(src);
		dest.writeString(front_pic);
		dest.writeString(vedio_id);
		dest.writeInt(feed_time);
		dest.writeInt(view_num);
		dest.writeInt(size);
		dest.writeInt(width);
		dest.writeInt(height);
	}

	public String src = "", front_pic = "", vedio_id = "";
	public int feed_time = 0;
	/** 播放次数 */
	public int view_num = 0;
	/** 视频大小 */
	public int size = 0;
	/**
	 * Width and height default to -1 rather than 0, unlike the other int fields.
	 */
	public int width = -1;
	public int height = -1;
}
