/*
 * Prepares camera capture. createMediaFile makes a timestamped file under DCIM.
 * createCaptureIntent gives the camera app a FileProvider URI to write that file. scanFile asks
 * the media scanner to index a path.
 */
package com.DraleRel.circle.chat.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.peldavo.gids.baselibs.utils.AppContextHolder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraUtils {
    
    /**
     * Read once at class load, so the application context must be available before this class is
     * first used. getUriForFile needs this value to match the FileProvider authority the app
     * declares.
     */
    public static final String authority = AppContextHolder.getApplicationContextSafe().getPackageName() + ".fileprovider";

    /**
     * Returns null if the file cannot be created. A failed mkdirs is not checked and shows up as
     * an IOException from createTempFile. The name is the timestamp prefix plus digits chosen by
     * createTempFile, ending in .jpg or .mp4.
     */
    public static File createMediaFile(boolean isImage) {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        
        try {
            String folderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() 
                    + File.separator + "ExampleApp/";
            
            if (isImage) {
                folderName += "Pictures";
            } else {
                folderName += "Videos";
            }
            
            File folder = new File(folderName);
            folder.mkdirs();
            
            mediaFile = File.createTempFile(timestamp, isImage ? ".jpg" : ".mp4", folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return mediaFile;
    }

    /**
     * Returns null when no activity handles the capture action, so callers must check for it. For
     * video, capture is limited to 15 seconds and 5242880 bytes, which is 5 MiB.
     */
    public static Intent createCaptureIntent(Context context, File mediaFile, boolean isImage) {
        Intent intent = isImage ? new Intent("android.media.action.IMAGE_CAPTURE") : new Intent("android.media.action.VIDEO_CAPTURE");
        
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Uri uri = FileProvider.getUriForFile(context, authority, mediaFile);
            intent.putExtra("output", uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            
            if (!isImage) {
                intent.putExtra("android.intent.extra.durationLimit", 15);
                intent.putExtra("android.intent.extra.sizeLimit", 5242880);
            }

            // Before Lollipop, the intent flag alone does not pass the URI grant to the camera
            // app. So read and write access is granted explicitly to each matching package.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                List<ResolveInfo> resolvers = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                
                for (ResolveInfo resolver : resolvers) {
                    String packageName = resolver.activityInfo.packageName;
                    context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
        } else {
            intent = null;
        }
        
        return intent;
    }

    /**
     * The broadcast asks the media scanner to index the file so that gallery apps can list it.
     */
    public static void scanFile(String filePath) {
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(filePath)));
        AppContextHolder.getApplicationContextSafe().sendBroadcast(scanIntent);
    }
}
