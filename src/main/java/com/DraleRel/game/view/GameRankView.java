/*
 * Header row for a rank section that sets a title and an icon on child views, looking them up by
 * id on each call.
 */
package com.DraleRel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralerel.wegoo.music.R;

public class GameRankView extends RelativeLayout {

    public GameRankView(Context context) {
        super(context);
    }

    public GameRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(int stringId) {
        // A zero id is skipped because 0 is never a valid resource id; other ids resolve to a
        // string and go through setText(String).
        if (stringId != 0) {
            final String textString = getResources().getString(stringId);
            if (textString != null) {
                setText(textString);
            }
        }
    }

    public void setText(String title) {
        if (title != null) {
            final TextView text = (TextView) findViewById(R.id.nq);
            if (text != null) {
                text.setText(title);
            }
        }
    }

    /**
     * Set icon.
     * @param resId resId.
     */
    public void setIcon(int resId) {
        final ImageView icon = (ImageView) findViewById(R.id.np);
        // A missing child or a zero resource id leaves the current icon unchanged.
        if (icon != null && resId != 0) {
            icon.setImageResource(resId);
        }
    }
}
