/*
 * Builds the guide card in code: a rounded white vertical panel with a bold title, a body text and
 * a centred text button, with all sizes converted from dp through DisplayUtils. The constructor
 * sets up the window and its content in one go, so show() can follow straight after. onClick is
 * the only listener and just dismisses.
 */
package com.DraleRel.circle.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.music.R;

/**
 * One-time guide shown on the first visit to a circle chat: how to send voice, media and red bags
 * and how to reply. The button or a tap outside closes it; the caller stores that it was shown.
 */
public class ChatGuideDialog extends Dialog implements View.OnClickListener {

    public ChatGuideDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, because adding content installs
        // the window decor; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(createContent(context));
        // Clearing the window background lets the rounded corners of the panel's own drawable show
        // in place of the default dialog frame.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private View createContent(Context context) {
        // One 20 dp unit sets every spacing: full padding on the panel's left, top and right, and
        // half of it for the panel's bottom, the margins above the body and the button, and the
        // button's vertical padding. At density 3 that is 60 px and 30 px.
        int padding = DisplayUtils.dpToPx(context, 20.0F);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DisplayUtils.dpToPx(context, 8.0F));
        root.setBackground(background);
        // Keeps the card at least 280 dp wide even when the texts are short.
        root.setMinimumWidth(DisplayUtils.dpToPx(context, 280.0F));

        TextView title = new TextView(context);
        title.setText(R.string.new_chat_guide_title);
        title.setTextColor(Color.parseColor("#333333"));
        // setTextSize with no unit argument takes sp.
        title.setTextSize(17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setText(R.string.new_chat_guide_text);
        text.setTextColor(Color.parseColor("#666666"));
        text.setTextSize(14);
        text.setLineSpacing(0, 1.2f);
        // The body matches the panel width so long guide text wraps inside the padding, while the
        // title and button wrap their content and are centred by the root's gravity.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = padding / 2;
        root.addView(text, textParams);

        TextView button = new TextView(context);
        button.setText(R.string.new_chat_guide_ok);
        button.setTextColor(Color.parseColor("#3C8EFA"));
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setOnClickListener(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding / 2;
        root.addView(button, buttonParams);
        return root;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
