package com.DraleRel.bean.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.DraleRel.supplier.video.VideoInfo;

/**
 * A video to open in the player: a feed video, a chat video attachment or a local file picked for
 * publishing. Feeds and chat fill url and imgUrl/thumbPath, the publish preview fills videoUrl
 * and coverUrl; the getters take whichever is set.
 */
public class LemonVideoItem implements VideoInfo, Parcelable {

    public String id;
    public String url;
    public String videoUrl;
    public String title;
    public String imgUrl;
    public String coverUrl;
    public String thumbPath;
    /**
     * Seconds.
     */
    public int duration;
    /**
     * Bytes.
     */
    public int size;
    /**
     * Where the video comes from, e.g. "dralerel" for feed videos.
     */
    public String from;

    public LemonVideoItem() {
    }

    protected LemonVideoItem(Parcel in) {
        id = in.readString();
        url = in.readString();
        videoUrl = in.readString();
        title = in.readString();
        imgUrl = in.readString();
        coverUrl = in.readString();
        thumbPath = in.readString();
        duration = in.readInt();
        size = in.readInt();
        from = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(videoUrl);
        dest.writeString(title);
        dest.writeString(imgUrl);
        dest.writeString(coverUrl);
        dest.writeString(thumbPath);
        dest.writeInt(duration);
        dest.writeInt(size);
        dest.writeString(from);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LemonVideoItem> CREATOR = new Creator<LemonVideoItem>() {
        @Override
        public LemonVideoItem createFromParcel(Parcel in) {
            return new LemonVideoItem(in);
        }

        @Override
        public LemonVideoItem[] newArray(int size) {
            return new LemonVideoItem[size];
        }
    };

    @Override
    public String getId() {
        return id;
    }

    /**
     * The id, or the source for a video without one (a local file).
     */
    @Override
    public String getVid() {
        return !TextUtils.isEmpty(id) ? id : getUrl();
    }

    @Override
    public String getUrl() {
        return !TextUtils.isEmpty(url) ? url : videoUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getCoverUrl() {
        if (!TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        }
        return thumbPath;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public boolean isPlayable() {
        return !TextUtils.isEmpty(getUrl());
    }

    @Override
    public Parcelable toParcelable() {
        return this;
    }
}
