// Stand-in for Matisse (com.zhihu.android:matisse): the picker screen (declare it in the app's
// manifest). It has no grid to tick: it picks for the user. It reads the device's media store
// (images and/or videos, as the chosen MIME types need), newest first, keeps the items of the
// chosen MIME types that every filter accepts (with mediaTypeExclusive, only items of the same kind
// as the newest one), and returns up to maxSelectable of them as the real picker's result: content
// URIs under EXTRA_RESULT_SELECTION, file paths under EXTRA_RESULT_SELECTION_PATH. With nothing to
// return it finishes with RESULT_CANCELED (showing why, if a filter refused an item).
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

    /** A media store row: the item, its file path and when it was added. */
    private static final class Entry {
        final Item item;
        final String path;
        final long dateAdded;

        Entry(Item item, String path, long dateAdded) {
            this.item = item;
            this.path = path;
            this.dateAdded = dateAdded;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);

        Set<MimeType> types = spec.mimeTypeSet;
        List<Entry> entries = new ArrayList<>();
        if (types != null) {
            if (hasKind(types, true)) {
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, types, entries);
            }
            if (hasKind(types, false)) {
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, types, entries);
            }
        }
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Long.compare(b.dateAdded, a.dateAdded);
            }
        });

        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        IncapableCause firstRefusal = null;
        Boolean pickVideos = null;
        int max = Math.max(1, spec.maxSelectable);
        for (Entry entry : entries) {
            if (uris.size() >= max) {
                break;
            }
            IncapableCause cause = check(spec, entry.item);
            if (cause != null) {
                if (firstRefusal == null) {
                    firstRefusal = cause;
                }
                continue;
            }
            if (spec.mediaTypeExclusive) {
                if (pickVideos == null) {
                    pickVideos = entry.item.isVideo();
                } else if (pickVideos != entry.item.isVideo()) {
                    continue;
                }
            }
            uris.add(entry.item.getContentUri());
            paths.add(entry.path);
        }

        if (uris.isEmpty()) {
            IncapableCause.handleCause(this, firstRefusal);
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
            result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private static boolean hasKind(Set<MimeType> types, boolean images) {
        for (MimeType type : types) {
            if (images ? MimeType.isImage(type.toString()) : MimeType.isVideo(type.toString())) {
                return true;
            }
        }
        return false;
    }

    private IncapableCause check(SelectionSpec spec, Item item) {
        if (spec.filters == null) {
            return null;
        }
        for (Filter filter : spec.filters) {
            IncapableCause cause = filter.filter(this, item);
            if (cause != null) {
                return cause;
            }
        }
        return null;
    }

    private void query(Uri contentUri, boolean video, Set<MimeType> types, List<Entry> out) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(contentUri, projection, MediaStore.MediaColumns.SIZE + ">0",
                    null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String mime = cursor.getString(1);
                String path = cursor.getString(3);
                MimeType type = recognize(types, mime, path);
                if (type == null) {
                    continue;
                }
                long duration = video && !cursor.isNull(5) ? cursor.getLong(5) : 0;
                Item item = new Item(cursor.getLong(0), type.toString(), cursor.getLong(2), duration);
                out.add(new Entry(item, path, cursor.getLong(4)));
            }
        } catch (SecurityException e) {
            // no permission to read the media store: nothing to offer
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static MimeType recognize(Set<MimeType> types, String mime, String path) {
        for (MimeType type : types) {
            if (type.matches(mime, path)) {
                return type;
            }
        }
        return null;
    }
}
