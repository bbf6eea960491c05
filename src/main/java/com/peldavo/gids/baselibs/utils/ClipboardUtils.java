/*
 * Writes and reads plain text on the system clipboard, using ClipboardManager with ClipData on
 * Honeycomb and later and the older text ClipboardManager before that. Failures are logged and
 * swallowed, so copyText skips its callback and readClipboardText falls back to an empty string.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class ClipboardUtils {

    public static void copyText(Context context, String msg, CopyCallback callback) {
        // Null or empty text is ignored outright, and the callback is not called.
        if (!TextUtils.isEmpty(msg)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", msg);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(msg);
                }
                // Runs only after the clipboard write returned without throwing.
                if (callback != null)
                    callback.onCopied();
            } catch (Exception e) {
                LogUtils.e("CopyUtils", "ClipboardManager error", e);
            }
        }
    }

    public static String readClipboardText(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasPrimaryClip()) {
                    // Only the first clip item is read; an item whose getText is null yields the
                    // empty string.
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    if (item != null && item.getText() != null)
                        return item.getText().toString();
                }
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.getText() != null)
                    return clipboard.getText().toString();
            }
        } catch (Exception e) {
            LogUtils.e("CopyUtils", "ClipboardManager error", e);
        }
        // The empty string stands for no clipboard, an empty clipboard, non-text content and
        // errors alike, so callers can't tell these apart.
        return "";
    }

    public interface CopyCallback {
        void onCopied();
    }

}
