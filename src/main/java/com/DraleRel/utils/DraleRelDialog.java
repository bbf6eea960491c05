/*
 * A full-screen dialog whose layout is chosen by a DialogStyle. It shows a title, a scrollable
 * message, a close control and one or two buttons. The Builder collects text, listeners and the
 * style, and create hands it to the private constructor. The constructor inflates and binds the
 * views, then sizes the window to the display. Each button runs its listener, if set, and
 * dismisses the dialog; the close control only dismisses.
 */
package com.DraleRel.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

public class DraleRelDialog extends Dialog implements View.OnClickListener {

    private DisplayMetrics metrics;

    private Builder builder;

    private View closeButton;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;

    private DraleRelDialog(Context context, Builder builder) {
        super(context, R.style.kz);
        this.builder = builder;
        // initViews fills metrics, which adjustWindow then reads for the window size, so this
        // order is required.
        initViews(context);
        adjustWindow();
    }

    private void initViews(Context context) {
        metrics = ScreenUtils.getDisplayMetrics(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        // The style picks which layout is inflated; a null style gets the message layout.
        View rootView = inflateLayout(context, builder.style);
        addContentView(rootView, params);

        // The close view, title, message and positive button are looked up without null checks, so
        // every style's layout must contain them. Only the negative button may be missing.
        closeButton = rootView.findViewById(R.id.fa);
        closeButton.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(builder.title);

        messageView = (TextView) rootView.findViewById(R.id.ga);
        // A non-empty HTML Spanned takes priority over the plain message, so setting both shows
        // only the HTML text.
        messageView.setText(TextUtils.isEmpty(builder.htmlMessage) ? builder.message : builder.htmlMessage);
        // Lets a long message scroll inside its text view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        positiveButton = (TextView) rootView.findViewById(R.id.g8);
        positiveButton.setText(builder.positiveText);
        positiveButton.setOnClickListener(this);

        negativeButton = (TextView) rootView.findViewById(R.id.ds);
        // Layouts without this view get no negative button, and its text and listener are ignored.
        if (negativeButton != null) {
            negativeButton.setText(builder.negativeText);
            negativeButton.setOnClickListener(this);
        }

        setOnDismissListener(builder.dismissListener);
    }

    private View inflateLayout(Context context, DialogStyle style) {
        if (style != null) {
            // MESSAGE, and any value not listed, break out of the switch and fall through to the
            // default layout below.
            switch (style) {
                case ALERT:
                    return LayoutInflater.from(context).inflate(R.layout.az, null);
                case CONFIRM:
                    return LayoutInflater.from(context).inflate(R.layout.cq, null);
                case TIP:
                    return LayoutInflater.from(context).inflate(R.layout.hz, null);
                default:
                case MESSAGE:
                    break;
            }
        }
        return LayoutInflater.from(context).inflate(R.layout.gn, null);
    }

    private void adjustWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.kz);
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch uses the view ids looked up in initViews. A negative-button click can only
        // happen when the layout has that view.
        switch (view.getId()) {
            case R.id.fa:
                dismiss();
                break;
            case R.id.g8:
                // The listener runs before dismiss; the dialog is dismissed even when no listener
                // is set.
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.ds:
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(view);
                }
                dismiss();
                break;
        }
    }

    /**
     * Settings that are never set stay null. A null title or button text shows as empty text, and
     * a button with a null listener only dismisses.
     */
    public static class Builder {

        private DialogStyle style;
        private String title;
        private String message;
        private Spanned htmlMessage;
        private String positiveText;
        private String negativeText;

        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder setStyle(DialogStyle style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String name, View.OnClickListener listener) {
            positiveText = name;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String name, View.OnClickListener listener) {
            negativeText = name;
            negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setHtmlMessage(Spanned spanned) {
            htmlMessage = spanned;
            return this;
        }

        public DraleRelDialog create(Context context) {
            return new DraleRelDialog(context, this);
        }

    }

    /**
     * Layout choices; MESSAGE is also the layout used when the style is null.
     */
    public enum DialogStyle {
        MESSAGE,
        ALERT,
        CONFIRM,
        TIP,
    }

}
