/*
 * Returns the long value of metadata key 9 for the file at a path, or 0 for an empty path or any
 * failure.
 */
package com.DraleRel.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

public class MediaUtils {
    public static long getDuration(String path) {
        long duration = 0;
        if (!TextUtils.isEmpty(path)) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                File file = new File(path);
                try (FileInputStream in = new FileInputStream(file)) {
                    // The file is read through its descriptor; the retriever is released first,
                    // then any error, such as a missing file or a null or non-numeric value, is
                    // swallowed and leaves 0.
                    retriever.setDataSource(in.getFD());
                    duration = Long.parseLong(retriever.extractMetadata(9));
                } finally {
                    retriever.release();
                }
            } catch (Exception e) {
            }
        }
        return duration;
    }
}
