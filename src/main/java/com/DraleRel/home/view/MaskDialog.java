/*
 * Shows a full-screen dialog with a title and a confirm button, and records show and dismiss
 * events through StatTracker. Callers chain setTitle, setConfirmText and setDismissCallback before
 * show; the constructor has already inflated the layout and sized the window to the screen. The
 * confirm button and a tap anywhere else on the mask both close it through dismiss, which runs the
 * callback and logs whether the user confirmed or closed.
 */
package com.DraleRel.home.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

public class MaskDialog extends Dialog {

    private TextView titleView;
    private TextView confirmView;
    private Runnable dismissCallback;
    private boolean confirmed;

    public MaskDialog(Context context) {
        super(context, R.style.l6);
        initViews(context);
        configureWindow();
    }

    public MaskDialog setDismissCallback(Runnable callback) {
        this.dismissCallback = callback;
        return this;
    }

    /**
     * Null or empty text is ignored, so the title from the inflated layout stays; setConfirmText
     * follows the same rule.
     */
    public MaskDialog setTitle(String text) {
        if (titleView != null) {
            if (!TextUtils.isEmpty(text)) {
                titleView.setText(text);
            }
        }
        return this;
    }

    public MaskDialog setConfirmText(String text) {
        if (confirmView != null) {
            if (!TextUtils.isEmpty(text)) {
                confirmView.setText(text);
            }
        }
        return this;
    }

    private void initViews(Context context) {
        // Content is sized to the full screen width and height, matching the window size set in
        // configureWindow.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
        View maskView = LayoutInflater.from(context)
                .inflate(R.layout.dg, null);
        this.addContentView(maskView, params);

        titleView = maskView.findViewById(R.id.a08);
        confirmView = maskView.findViewById(R.id.db);

        maskView.findViewById(R.id.db).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so the event logged there reads "confirm" rather than
                // "close".
                confirmed = true;
                dismiss();
            }
        });

        // Taps outside the confirm button leave confirmed false, so dismiss logs "close".
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // 动画效果
            window.setWindowAnimations(R.style.l6);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtils.getScreenWidth(getContext());
            lp.height = ScreenUtils.getScreenHeight(getContext());
            window.setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        // The callback runs before the event is logged and before the window is removed.
        if (dismissCallback != null) {
            dismissCallback.run();
        }
        StatTracker.logStat("mongolia_withdraw_new4", new StatEntity("click", confirmed ? "confirm" : "close"));
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        StatTracker.logStat("mongolia_withdraw_new4", new StatEntity("show"));
    }
}
