/*
 * Helpers over java.io and the app context: copying and sizing files, renaming to add an
 * extension, picking a cache folder, and reading asset text as UTF-8. I/O failures are reported by
 * return values (false, 0, null or the unchanged path) rather than by thrown IOExceptions.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: copying, sizes, the cache folder and reading text from assets.
 */
public class FileUtils2 {

    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            // Creates missing parent folders so that the output stream can be opened; an existing
            // target is overwritten.
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read signals the end.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Renames the file to carry the extension when its name lacks it; returns the path to use. */
    public static String addExtension(String path, String extension) {
        if (path == null || path.endsWith(extension)) {
            return path;
        }
        File withExtension = new File(path + extension);
        // For example, "/a/photo" with ".jpg" is renamed to "/a/photo.jpg" and that path is
        // returned. If the rename fails, the old path is returned and the file stays as it was.
        return new File(path).renameTo(withExtension) ? withExtension.getPath() : path;
    }

    public static long getFileSize(String path) {
        return path == null ? 0 : getFileSize(new File(path));
    }

    /** The size of a file, or of everything in a folder. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // A folder's size is the sum over its contents, walked recursively; a folder that can't be
        // listed adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static String getCachePath() {
        Context context = AppContextHolder.getApplicationContextSafe();
        File dir = context.getExternalCacheDir();
        // Falls back to the internal cache folder when external storage gives none.
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    /** The text of an asset, or null when it can't be read. */
    public static String readAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFileText(Context context, String fileName) {
        // Reads from the assets, not from the file system.
        return readAsset(context, fileName);
    }
}
