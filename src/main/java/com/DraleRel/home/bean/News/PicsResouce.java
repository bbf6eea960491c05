/*
 * Holds the image URLs of a picture entry; the list size chooses its TYPE_PICS kind. Both
 * constructors and the writer make sure src is non-null before any use.
 */
package com.DraleRel.home.bean.News;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PicsResouce implements Serializable {

    public List<String> src;

    public PicsResouce() {
        src  = new ArrayList<String>();
    }

    public PicsResouce(Parcel in) {
        this();
        if (src == null) {
            src = new ArrayList<String>();
        }
        // readStringList appends into the existing list rather than returning a new one.
        in.readStringList(src);
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (src == null) {
            src = new ArrayList<String>();
        }
        dest.writeStringList(src);
    }
}
