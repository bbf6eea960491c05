/*
 * Holds a text-with-picture article: title, author, layout type, HTML body and image URLs. It has
 * only a Parcel constructor, whose read order matches writeToParcel. type plus 20 picks the
 * TYPE_TP kind, so 1, 2 and 3 give TYPE_TP_BIG, TYPE_TP_RIGHT and TYPE_TP_THREE.
 */
package com.DraleRel.home.bean.News;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextPicResouce implements Serializable {
	/**
	 * pics has no initializer, so it is created here before readStringList fills it.
	 */
	public TextPicResouce(Parcel in) {
		title = in.readString();
		author = in.readString();
		type = in.readInt();
		html = in.readString();
		if (pics == null) {
			pics = new ArrayList<>();
		}
		in.readStringList(pics);
	}

	public int type;
	public String title;
	public String html;
	public String author;
	public List<String> pics;

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(author);
		dest.writeInt(type);
		dest.writeString(html);
		if (pics == null) {
			pics = new ArrayList<>();
		}
		dest.writeStringList(pics);
	}
}
