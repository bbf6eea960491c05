/*
 * Holds a GIF's source and mask image strings, parcelled in the order src then maskimg.
 */
package com.DraleRel.home.bean.News;

import android.os.Parcel;

import java.io.Serializable;

/**
 * 动态图
 */
public class GifResouce implements Serializable {
	public GifResouce() {
		super();
	}

	/**
	 * Reads in the same order as writeToParcel; swapping the two would exchange the fields.
	 */
	public GifResouce(Parcel in) {
		this();
		src = in.readString();
		maskimg = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(src);
		dest.writeString(maskimg);
	}

	public String src = "";
	public String maskimg = "";
}
