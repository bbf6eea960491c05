/*
 * Shows a MediaPickPopup for a given pick type and turns its two option clicks into
 * ChatActionListener calls. The pick type stored by show decides which action each option maps to,
 * so show must run before clicks mean anything.
 */
package com.DraleRel.circle.chat.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.DraleRel.circle.chat.ChatCallbacks;
import com.DraleRel.circle.chat.view.MediaPickPopup;

public class RecordPopupController implements MediaPickPopup.OnOptionClickListener {

    private ChatCallbacks.ChatActionListener listener;
    private MediaPickPopup popup;
    /**
     * Expected to be 10, 11 or 12. Any other value makes both options do nothing.
     */
    private int pickType;

    public RecordPopupController(Context context) {
        popup = new MediaPickPopup(context);
        popup.setOnOptionClickListener(this);
    }

    public void setListener(ChatCallbacks.ChatActionListener listener) {
        this.listener = listener;
    }

    public void show(int pickType, View anchor) {
        this.pickType = pickType;
        popup.setPickType(this.pickType);
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onFirstOptionClick() {
        // Type 10 maps the first option to video; types 11 and 12 both map it to images.
        switch (pickType) {
            case 10:
                if (listener != null) listener.onVideoPick();
                break;
            case 11:
                if (listener != null) listener.onImagePick();
                break;
            case 12:
                if (listener != null) listener.onImagePick();
                break;
        }
    }

    @Override
    public void onSecondOptionClick() {
        // For the second option, type 10 gives more, 11 gives camera and 12 gives video.
        switch (pickType) {
            case 10:
                if (listener != null) listener.onMorePick();
                break;
            case 11:
                if (listener != null) listener.onCameraPick();
                break;
            case 12:
                if (listener != null) listener.onVideoPick();
                break;
        }
    }
}
