/*
 * Matisse filter that rejects images larger than a byte limit given at construction. A rejected
 * image gets a localized message showing the limit in megabytes. Items that are not images pass
 * untouched.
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
 * Description: 图片大小过滤
 */
public class ImageSizeFilter extends Filter {

    private int maxSize;

    public ImageSizeFilter(int maxSizeInByte) {
        this.maxSize = maxSizeInByte;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        // Restricts the filter to image MIME types; needFiltering checks items against this set.
        return new HashSet<MimeType>() {{
            addAll(MimeType.ofImage());
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (needFiltering(context, item)) {

            // An item exactly at maxSize is accepted; only larger items are rejected.
            if (item.size > maxSize) {
                return new IncapableCause(1, context.getString(R.string.ev, String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
            }
        }

        return null;
    }
}
