package com.DraleRel.circle.chat.helper;

import android.content.Context;

import com.dralerel.wegoo.music.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

/**
 * Description: 图片大小过滤
 */
public class ImageSizeFilter extends com.zhihu.matisse.b.a {

    private int maxSize;

    /**
     * The limit is in bytes. Items exactly at the limit pass.
     */
    public ImageSizeFilter(int maxSizeInByte) {
        this.maxSize = maxSizeInByte;
    }

    /**
     * Applies only to image MIME types.
     */
    @Override
    protected Set<MimeType> a() {
        return new HashSet<MimeType>() {{
            addAll(MimeType.ofImage());
        }};
    }

    @Override
    public com.zhihu.matisse.internal.entity.b a(Context context, Item item) {
        if (b(context, item)) {

            if (item.d > maxSize) {
                return new com.zhihu.matisse.internal.entity.b(1, context.getString(R.string.ev, String.valueOf(com.zhihu.matisse.internal.c.d.a(maxSize))));
            }
        }

        // A null result means the item is accepted.
        return null;
    }
}
