// Stand-in for Matisse (com.zhihu.android:matisse): the spec of the running selection, set by
// SelectionCreator and read by the picker (ui.MatisseActivity).
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.List;
import java.util.Set;

/**
 * Holds the picker settings in one shared instance, which getCleanInstance() resets in place.
 */
public final class SelectionSpec {

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public int themeId;
    public boolean countable;
    public int maxSelectable;
    public List<Filter> filters;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public boolean originalable;
    public int originalMaxSize;

    private SelectionSpec() {
    }

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        INSTANCE.reset();
        return INSTANCE;
    }

    private void reset() {
        mimeTypeSet = null;
        mediaTypeExclusive = true;
        showSingleMediaType = false;
        themeId = 0;
        countable = false;
        maxSelectable = 1;
        filters = null;
        thumbnailScale = 0.5f;
        // Matisse sets a default engine here, but this stub leaves it null.
        imageEngine = null;
        originalable = false;
        originalMaxSize = Integer.MAX_VALUE;
    }
}
