package com.DraleRel.circle.chat.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.view.popup.BasePopupWindow;
import com.dralerel.wegoo.music.R;

/**
 * Bottom popup with two media options and cancel. The pick type decides the option texts:
 * 10 is photos / a video from the album, 11 is take a photo / record a video, 12 is take a photo /
 * choose from the album. A click on either option closes the popup and reports which one it was.
 */
public class MediaPickPopup extends BasePopupWindow {

    public static final int TYPE_ALBUM = 10;
    public static final int TYPE_CAMERA = 11;
    public static final int TYPE_PHOTO = 12;

    private TextView firstOption;
    private TextView secondOption;
    private OnOptionClickListener listener;

    public MediaPickPopup(Context context) {
        super(context, R.layout.new_chat_media_pick);
    }

    @Override
    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onCreateContent(View contentView) {
        firstOption = (TextView) contentView.findViewById(R.id.new_chat_pick_first);
        secondOption = (TextView) contentView.findViewById(R.id.new_chat_pick_second);
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        contentView.findViewById(R.id.new_chat_pick_cancel).setOnClickListener(this);
        setPickType(TYPE_PHOTO);
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public void setPickType(int pickType) {
        switch (pickType) {
            case TYPE_ALBUM:
                firstOption.setText(R.string.new_chat_pick_photos);
                secondOption.setText(R.string.new_chat_pick_videos);
                break;
            case TYPE_CAMERA:
                firstOption.setText(R.string.new_chat_pick_take_photo);
                secondOption.setText(R.string.new_chat_pick_record_video);
                break;
            default:
                firstOption.setText(R.string.new_chat_pick_take_photo);
                secondOption.setText(R.string.new_chat_pick_album);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.new_chat_pick_first) {
            listener.onFirstOptionClick();
        } else if (v.getId() == R.id.new_chat_pick_second) {
            listener.onSecondOptionClick();
        }
    }

    public interface OnOptionClickListener {
        void onFirstOptionClick();

        void onSecondOptionClick();
    }
}
