/*
 * Shows toasts from any thread by posting to the UI thread through TaskExecutor and reusing one
 * static Toast. The first call builds it from the application context. Later calls only update its
 * duration and text and show it again, so a new message replaces the one on screen instead of
 * queuing behind it.
 */
package com.peldavo.gids.baselibs.utils;

import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    public static void showShort(final Context context, final CharSequence text) {
        showToastOnMain(context, text, Toast.LENGTH_SHORT);
    }


    public static void showShortRes(Context context, final int resid) {
        // The resource string is resolved on the calling thread, before the post to the UI thread.
        showToastOnMain(context, context.getString(resid), Toast.LENGTH_SHORT);
    }


    public static void showLong(final Context context, final CharSequence text) {
        showToastOnMain(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongRes(Context context, final int resid) {
        showToastOnMain(context, context.getString(resid), Toast.LENGTH_LONG);
    }

    public static void showToast(final Context context, final CharSequence text, final int visibility) {
        showToastOnMain(context, text, visibility);
    }


    private static void showToastOnMain(final Context context, final CharSequence text, final int visibility) {
        // A null context or empty text returns silently, with nothing shown.
        if (context == null)
            return;

        if (TextUtils.isEmpty(text))
            return;

        TaskExecutor.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast == null) {
                    // Using the application context keeps the static field from holding the
                    // caller's Activity.
                    toast = Toast.makeText(context.getApplicationContext(), text, visibility);
                } else {
                    toast.setDuration(visibility);
                    toast.setText(text);
                }
                toast.show();
            }
        });
    }


}
