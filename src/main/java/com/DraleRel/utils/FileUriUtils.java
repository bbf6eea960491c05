/*
 * Builds a Uri for a file that other apps can open. From Android N on it goes through a
 * FileProvider whose authority is the package name plus ".fileprovider"; on older versions it is a
 * plain file Uri.
 */
package com.DraleRel.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUriUtils {

    public static Uri getUriForFile(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) :
                Uri.fromFile(file);
    }

}
