/*
 * Holds one feed class as an id and a display name, and carries it between components as a
 * Parcelable (through CREATOR and the Parcel constructor) or as a Serializable, while also serving
 * as a ListItem.
 */
package com.DraleRel.splash.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class FeedClassItem implements Parcelable, ListItem, Serializable {
    /**
     * Defaults to -1 and an empty name until the fields are set, copied or read from a parcel.
     */
    public int classId = -1;
    public String className = "";

    public FeedClassItem(){

    }

    /**
     * Reads in the same order writeToParcel writes: id first, then name.
     */
    public FeedClassItem(Parcel in) {
        classId = in.readInt();
        className = in.readString();
    }

    public FeedClassItem(FeedClassItem item) {
        this.classId = item.classId;
        this.className = item.className;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(classId);
        dest.writeString(className);
    }


    public static final Creator<FeedClassItem> CREATOR = new Creator<FeedClassItem>() {
        @Override
        public FeedClassItem createFromParcel(Parcel in) {
            return new FeedClassItem(in);
        }

        @Override
        public FeedClassItem[] newArray(int size) {
            return new FeedClassItem[size];
        }
    };
}
