/*
 * Owns one PublishMenuPopup, measures its content once at construction from the popup's own width
 * and height, and shows it at the bottom center of the given view's window.
 */
package com.DraleRel.publish;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class PublishMenuHolder {
    private PublishMenuPopup popup;

    public PublishMenuHolder(Context context) {
        popup = new PublishMenuPopup(context);
        popup.getContentView().measure(popup.toMeasureSpec(popup.getWidth()), popup.toMeasureSpec(popup.getHeight()));
    }

    public void show(View anchor) {
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setOptionListener(PublishMenuPopup.OnOptionSelectedListener listener) {
        popup.setListener(listener);
    }
}
