package com.DraleRel.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission sets the app's features need, and the check that asks for the missing ones. The
 * request uses code 100, whose result the activities pass to PermissionHandler.
 */
public class PermissionUtils {

    public static final int REQUEST_CODE = 100;

    /**
     * Storage, for the media pickers.
     */
    public static String[] getPermissions() {
        return getStoragePermissions();
    }

    public static String[] getStoragePermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Camera plus storage for the captured file.
     */
    public static String[] getCameraPermissions() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Storage, for picking pictures from the gallery.
     */
    public static String[] getPicturePermissions() {
        return getStoragePermissions();
    }

    /**
     * Microphone plus storage for the recorded file.
     */
    public static String[] getRecordPermissions() {
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * The set asked for at start: storage and phone state.
     */
    public static String[] getBasicPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * Asks for those of permissions that are not granted. Returns true when some were missing
     * (the caller must wait for the result), false when all are granted.
     */
    public static boolean requestIfMissing(Activity activity, String[] permissions) {
        List<String> missing = findMissing(activity, permissions);
        if (missing.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return true;
    }

    /**
     * Same as requestIfMissing.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        return requestIfMissing(activity, permissions);
    }

    private static List<String> findMissing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (activity == null || permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return missing;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
