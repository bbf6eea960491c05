/*
 * A Dialog that shows only a ProgressBar on a transparent window. It is created through Builder,
 * where one flag controls both cancelling with back and cancelling by an outside touch.
 */
package com.peldavo.gids.baselibs.UI.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A dialog that shows only a spinning progress indicator while the app waits.
 */
public class LoadingDialog extends Dialog {

    /**
     * Private, so every dialog comes from Builder, which applies the cancel settings.
     */
    private LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            // A transparent window background leaves the spinner as the only thing drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setCancelable(cancelable);
            // Outside touches follow the same flag as back, so a non-cancelable dialog ignores
            // both.
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
