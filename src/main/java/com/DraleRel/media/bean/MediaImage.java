/*
 * Parcelable holder for one gallery image, so a list of images can travel in an intent bundle. It
 * carries a local file path, shown as a preview, and a network URL, which is the image that gets
 * loaded.
 */
package com.DraleRel.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaImage implements Parcelable{

    public String localPath;  // 本地图片路径
    public String url;  // 网络图片地址

    public MediaImage() {
        this.localPath = "";
        this.url = "";
    }

    public MediaImage (String localPath, String url) {
        this.localPath = localPath;
        this.url = url;
    }

    // Parcelable
    public MediaImage (Parcel in) {
        // Reads must follow the order writeToParcel uses: localPath first, then url.
        localPath = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<MediaImage> CREATOR = new Parcelable.Creator<MediaImage>() {
        @Override
        public MediaImage createFromParcel (Parcel in) {
            return new MediaImage(in);
        }

        @Override
        public MediaImage[] newArray (int size) {
            return new MediaImage[size];
        }

    };
}
