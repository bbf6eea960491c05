/*
 * Builds one menu row entirely in code, with no layout file. create returns a blank row whose icon
 * stays hidden until withIcon gets a non-zero resource. The with methods return the row itself, so
 * a caller can chain create(context).withIcon(res).withText(res).withTextColor(color).
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

/**
 * One row of the detail "more" menu: an optional icon and a label, centred.
 */
public class DetailPopupItem extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    public DetailPopupItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Makes the row itself take the tap and report it to its own click listener.
        setClickable(true);

        int iconSize = ScreenUtils.dipToPx(context, 20);
        iconView = new ImageView(context);
        // A GONE icon takes no space and drops its margin, so a text-only row centres the label
        // alone.
        iconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = ScreenUtils.dipToPx(context, 8);
        addView(iconView, iconParams);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public static DetailPopupItem create(Context context) {
        return new DetailPopupItem(context);
    }

    /**
     * A thin line between rows.
     */
    public static View createDivider(Context context) {
        View divider = new View(context);
        // An ARGB value, black at alpha 0x1F; no size is set here, so the caller's layout params
        // decide the line's thickness.
        divider.setBackgroundColor(0x1F000000);
        return divider;
    }

    /**
     * 0 shows no icon.
     */
    public DetailPopupItem withIcon(int iconRes) {
        // Passing 0 hides the icon again, so a reused row can drop an icon set earlier.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        return this;
    }

    public DetailPopupItem withText(int textRes) {
        textView.setText(textRes);
        return this;
    }

    /**
     * @param color a colour value, not a resource id
     */
    public DetailPopupItem withTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }
}
