/*
 * Shares a file or plain text to WhatsApp with ACTION_SEND intents aimed at the com.whatsapp
 * package. share checks that the app is installed and the item is valid, then startShareIntent
 * picks a MIME type from the file extension, attaches the file as a URI plus optional text, and
 * launches a chooser. shareText and shareTitledText send text only. Both paths start activities
 * from the application context, so each launched intent carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.DraleRel.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.DraleRel.share.model.ShareItem;
import com.DraleRel.share.model.WhatsAppShareItem;
import com.DraleRel.utils.FileUriUtils;
import com.peldavo.gids.baselibs.apk.AppVersionProvider;
import com.peldavo.gids.baselibs.utils.FileUtils2;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.wegoo.music.R;

import java.io.File;

/**
 * WhatsApp分享
 */
public class WhatsAppShareHelper {
    private final String TAG = "WhatsAppShare";

    public WhatsAppShareHelper() {
    }

    /**
     * A null context does nothing. The context is switched to the application context before any
     * check, and a valid item that is not a WhatsAppShareItem is silently ignored.
     */
    public void share(Context context, ShareItem shareItem) {
        if (context != null) {
            context = context.getApplicationContext();
            if (!isInstalled(context)) {
                ToastUtils.showLong(context, context.getResources().getString(R.string.jc));
            } else if (shareItem == null || !shareItem.isValid()) {
                ToastUtils.showLong(context, context.getResources().getString(R.string.lu));
            } else {
                if (shareItem instanceof WhatsAppShareItem) {
                    startShareIntent(context, (WhatsAppShareItem) shareItem);
                }
            }
        }
    }

    /**
     * Takes the MIME type from the extension of filePath; with no extension the file is treated as
     * video and filePath itself is rewritten through FileUtils2.addExtension with .mp4, which
     * changes the caller's item. Nothing is launched if the file does not exist, and any failure
     * while building or starting the chooser is only printed.
     */
    private void startShareIntent(Context context, WhatsAppShareItem shareItem) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(shareItem.filePath);
        String type;

        if (TextUtils.isEmpty(extension)) {
            type = "video/*";
            shareItem.filePath = FileUtils2.addExtension(shareItem.filePath, ".mp4");
        } else {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        LogUtils.d(TAG, "shareAction() called with: context = [" + context + "], type = [" + type + "]");

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        String text = shareItem.text;
        if (!TextUtils.isEmpty(text)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        File file = new File(shareItem.filePath);
        if (file != null && file.exists()) {
            try {
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getUriForFile(context, file));
                // setPackage limits resolution to WhatsApp before the intent is wrapped in a
                // chooser titled from a string resource.
                shareIntent.setPackage("com.whatsapp");
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
                // the intent started, the chooser.
                Intent chooser = Intent.createChooser(shareIntent, context.getResources().getString(R.string.a2));
                if (!(context instanceof Activity)) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(chooser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins title and content with a newline; a null part is written as the text null by string
     * concatenation.
     */
    public void shareTitledText(Context context, String title, String content) {
        shareText(context, title + "\n" + content);
    }

    /**
     * Returns silently for a null context or empty content, shows the not-installed toast when
     * WhatsApp is missing, and otherwise sends the text straight to WhatsApp without a chooser; a
     * start failure is only printed.
     */
    public void shareText(Context context, String content) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (!isInstalled(appContext)) {
            ToastUtils.showLong(appContext, appContext.getResources().getString(R.string.jc));
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setPackage("com.whatsapp");
        shareIntent.setType("text/plain");
        // Started from the application context, which needs a new task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check as FacebookShareHelper.isInstalled, by WhatsApp's package name; a null context
     * gives false.
     */
    public static boolean isInstalled(Context context) {
        return context != null && AppVersionProvider.isAppInstalled(context, "com.whatsapp");
    }
}
