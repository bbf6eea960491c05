/*
 * Full-screen tip overlay that draws a copy of a caller's on-screen view at the same spot, with
 * tip text and a close view beneath it. Builder collects the type, anchor and listener; create
 * runs the constructor, which inflates and positions the content before sizing the window. Clicks
 * on the copy forward to the listener and then dismiss, while a tap elsewhere on the overlay only
 * dismisses.
 */
package com.DraleRel.task.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.DraleRel.view.coinview.CoinTextLayout;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

public class CoinTipDialog extends Dialog implements View.OnClickListener {
    private Builder config;

    /**
     * config must be stored before initViews runs, because initViews reads it.
     */
    private CoinTipDialog(Context context, Builder config) {
        super(context, R.style.kz);
        this.config = config;
        initViews(context);
        applyWindowLayout();
    }

    private View anchorView;
    private TextView tipText;
    private View closeView;

    private void initViews(Context context) {
        // The content covers the whole screen, which lets the margins below be taken straight from
        // screen coordinates.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
        View view = LayoutInflater.from(context).inflate(R.layout.ev, null);
        // Tapping the background dismisses the overlay without calling the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        addContentView(view, params);

        tipText = view.findViewById(R.id.ga);
        closeView = view.findViewById(R.id.b3);

        // Nothing is placed without an anchor; type values other than 1, 2 and 3 leave anchorView
        // null and skip positioning.
        if (config != null && config.anchor != null) {
            switch (config.type) {
                case 1:
                    // Type 1 uses the layout's click action rather than onClick; the action passes
                    // anchorView to the listener and then dismisses.
                    anchorView = view.findViewById(R.id.zx);
                    tipText.setText(AppContextHolder.getApplicationContextSafe().getString(R.string.h4));
                    ((CoinTextLayout)anchorView).setClickAction(new Runnable() {
                        @Override
                        public void run() {
                            if (config.listener != null) {
                                config.listener.onClick(anchorView);
                            }
                            dismiss();
                        }
                    });
                    break;
                case 2:
                    // Types 2 and 3 route clicks through onClick, which matches their ids.
                    anchorView = view.findViewById(R.id.ei);
                    anchorView.setOnClickListener(this);
                    tipText.setText(AppContextHolder.getApplicationContextSafe().getString(R.string.h3));
                    break;
                case 3:
                    anchorView = view.findViewById(R.id.a2a);
                    anchorView.setOnClickListener(this);
                    tipText.setText(AppContextHolder.getApplicationContextSafe().getString(R.string.h5));
                    break;
            }
            // The copy's right edge is aligned with the anchor's: rightMargin is screen width
            // minus anchor x minus anchor width, so a 1080-wide screen with x 900 and width 120
            // gives 60.
            if (anchorView != null) {
                anchorView.setVisibility(View.VISIBLE);
                int[] location = new int[2];
                config.anchor.getLocationOnScreen(location);
                ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) anchorView.getLayoutParams();
                params1.rightMargin = ScreenUtils.getScreenWidth(getContext()) - location[0] - config.anchor.getWidth();
                // The screen y includes the status bar, so its height is removed; y 300 with a 72
                // status bar gives 228.
                params1.topMargin = location[1] - ScreenUtils.getStatusBarHeight(getContext());
                anchorView.setLayoutParams(params1);

                // The close view is pinned below the copy, starting at its start edge.
                ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) closeView.getLayoutParams();
                params2.startToStart = anchorView.getId();
                params2.topToBottom = anchorView.getId();
                closeView.setLayoutParams(params2);
            }
        }
    }


    /**
     * The window is centered and stretched to full screen size after the content exists.
     */
    private void applyWindowLayout() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.kz);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ScreenUtils.getScreenWidth(getContext());
            lp.height = ScreenUtils.getScreenHeight(getContext());
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Only the copies for types 2 and 3 reach the listener, and every click routed here dismisses.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ei:
            case R.id.a2a:
                if (config.listener != null) {
                    config.listener.onClick(view);
                }
                break;
        }
        dismiss();
    }

    /**
     * Plain setters; both type and anchor must be set for any copy to appear.
     */
    public static class Builder {
        private int type;
        private View anchor;
        private View.OnClickListener listener;


        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public CoinTipDialog create(Context context) {
            CoinTipDialog dialog = new CoinTipDialog(context, this);
            return dialog;
        }
    }
}
