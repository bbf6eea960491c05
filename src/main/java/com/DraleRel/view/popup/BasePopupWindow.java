/*
 * Base for popups that inflate a layout into a focusable, outside-touchable window with a
 * transparent background. The constructor sizes the window from getPopupWidth and getPopupHeight,
 * inflates the layout and passes the root to onCreateContent. All of this runs before any subclass
 * constructor body, so overrides must not rely on subclass fields initialized there.
 */
package com.DraleRel.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
    public BasePopupWindow(Context context, int layout) {
        super(context);

        setHeight(getPopupHeight());
        setWidth(getPopupWidth());
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = LayoutInflater.from(context).inflate(layout, null, false);
        setContentView(contentView);
        onCreateContent(contentView);
    }

    /**
     * A positive pixel size such as 300 becomes an EXACTLY spec of 300, while WRAP_CONTENT becomes
     * UNSPECIFIED.
     */
    public int toMeasureSpec(int match) {
        int mode = match == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(match), mode);
    }

    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getPopupHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public abstract void onCreateContent(View contentView);
}
