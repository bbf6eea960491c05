/*
 * Matisse filter for videos that checks byte size first and duration second. Each failed check
 * gets its own localized message. Items that are not videos pass.
 */
package com.DraleRel.circle.chat.helper;

import android.content.Context;

import com.dralerel.wegoo.music.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Description: 视频大小与时长过滤
 */
public class VideoSizeFilter extends Filter {

    private int maxDuration;
    private int maxSize;

    /**
     * Duration is in milliseconds and size is in bytes, the same units filter compares against
     * item.duration and item.size.
     */
    public VideoSizeFilter(int durationInMs, int maxSizeInByte) {
        this.maxDuration = durationInMs;
        this.maxSize = maxSizeInByte;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return new HashSet<MimeType>() {{
            addAll(MimeType.ofVideo());
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (needFiltering(context, item)) {
            long videoSize = item.size;
            long videoDuration = item.duration;
            
            // Size is checked first, so a video over both limits reports only the size message.
            if (videoSize > maxSize) {
                return new IncapableCause(1, context.getString(R.string.ev, String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
            } else if (videoDuration > maxDuration) {
                // The limit is shown in whole seconds: 15000 ms prints 15.
                return new IncapableCause(1, context.getString(R.string.eu, String.valueOf(maxDuration / 1000)));
            }
        }

        return null;
    }
}
