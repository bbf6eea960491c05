/*
 * Adds a selection flag to a feed class for selection views.
 */
package com.DraleRel.splash.bean;

import android.os.Parcel;

public class FeedClassUIItem extends FeedClassItem {
    /**
     * Not written by writeToParcel, so it is false after parceling.
     */
    public boolean isSelect = false;

    public FeedClassUIItem(FeedClassItem item) {
        super(item);
    }


    public FeedClassUIItem(Parcel in) {
        super(in);
    }

    public FeedClassUIItem() {
    }
}
