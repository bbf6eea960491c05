/*
 * Builds its children in code as a centred vertical column: image, title (hidden until setMessage
 * gives one), message and button. A click on the button reaches the RetryListener when one is set.
 * setNoNetContent and setMessage both write the message text but control different parts: the
 * first sets the image and the button's visibility, the second the title and the button's text.
 */
package com.peldavo.gids.baselibs.UI.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Covers an empty list when loading failed or found nothing: an image or a title, a message and a
 * button that retries or acts.
 */
public class NoNetWorkView extends LinearLayout {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView textView;
    private final Button retryButton;
    private RetryListener retryListener;

    public interface RetryListener {
        void onRetry();
    }

    public NoNetWorkView(Context context) {
        this(context, null);
    }

    public NoNetWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(GONE);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        retryButton = new Button(context);
        // The button shows the platform's OK text until setMessage gives it other text.
        retryButton.setText(android.R.string.ok);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        addView(imageView);
        addView(titleView);
        addView(textView);
        addView(retryButton);
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setNoNetContent(int imgresid, int showbtnvisibility, int text) {
        // The arguments are passed on in the String overload's order. A text id of 0 gives null
        // text, so setNoNetContent(img, View.GONE, 0) shows img with no text and no button.
        setNoNetContent(imgresid, text == 0 ? null : getResources().getString(text), showbtnvisibility);
    }

    /** Shows a title (none when null) and a message, and the button with its text (none when null). */
    public void setMessage(String title, String text, String button) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? GONE : VISIBLE);
        textView.setText(text);
        retryButton.setText(button);
        retryButton.setVisibility(button == null ? GONE : VISIBLE);
    }

    public void setNoNetContent(int imgresid, String text, int showbtnvisibility) {
        // An image id of 0 keeps the current image instead of clearing it.
        if (imgresid != 0) {
            imageView.setImageResource(imgresid);
        }
        textView.setText(text);
        // Takes the View visibility constants VISIBLE, INVISIBLE or GONE.
        retryButton.setVisibility(showbtnvisibility);
    }
}
