package com.DraleRel.supplier.video;

import android.os.Parcelable;

/**
 * A video the player can show: its ids, source and cover, title, length and size. The
 * implementation is also what travels in a Bundle, through {@link #toParcelable()}.
 */
public interface VideoInfo {

    String getId();

    /**
     * Key the player and its controls keep the resume position under (PrefsCache), and the id
     * the play URL is built with.
     */
    String getVid();

    String getUrl();

    String getTitle();

    String getCoverUrl();

    /**
     * Length in seconds.
     */
    int getDuration();

    /**
     * Size in bytes.
     */
    int getSize();

    /**
     * Whether there is a source to play.
     */
    boolean isPlayable();

    /**
     * The parcelable form, read back by casting to VideoInfo.
     */
    Parcelable toParcelable();
}
