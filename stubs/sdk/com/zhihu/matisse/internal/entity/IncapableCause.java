// Stand-in for Matisse (com.zhihu.android:matisse): why an item cannot be selected, and how the
// picker tells the user (TOAST, DIALOG or NONE). The stand-in picker shows the message as a toast
// for TOAST and DIALOG alike, since it has no screen of its own to hold a dialog.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.widget.Toast;

public class IncapableCause {

    public static final int TOAST = 0x00;
    public static final int DIALOG = 0x01;
    public static final int NONE = 0x02;

    private final int form;
    private final String message;

    public IncapableCause(String message) {
        this(TOAST, message);
    }

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null || cause.form == NONE || cause.message == null) {
            return;
        }
        Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
    }
}
