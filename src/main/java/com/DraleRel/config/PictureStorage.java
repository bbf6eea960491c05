package com.DraleRel.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where the app writes pictures the user keeps: camera captures, compressed uploads and copies of
 * shared images, all in the public pictures folder.
 */
public class PictureStorage {

    /**
     * The public pictures folder, ending with a separator.
     */
    public static final String PIC_DIR_PATH =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;

    public static final String picDirPath = PIC_DIR_PATH;

    /**
     * A path in the pictures folder named after the source URL, so one URL always maps to the
     * same file; extension is appended as given (e.g. ".jpg"). The folder is created if needed.
     */
    public static String createPicturePath(String url, String extension) {
        File dir = new File(PIC_DIR_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = TextUtils.isEmpty(url) ? String.valueOf(System.currentTimeMillis()) : md5(url);
        return PIC_DIR_PATH + name + (extension != null ? extension : "");
    }

    /**
     * Asks the media scanner to add the file at path to the gallery.
     */
    public static void notifyMediaScan(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = path.startsWith("file:") || path.startsWith("content:") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(intent);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
