/*
 * Shows a four-bar volume meter by making the first one to four bars visible according to a level
 * value.
 */
package com.DraleRel.circle.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralerel.wegoo.music.R;

public class ChatVolumeView extends RelativeLayout {
    private View bar1;
    private View bar2;
    private View bar3;
    private View bar4;

    public ChatVolumeView(Context context) {
        super(context);
    }

    public ChatVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bars only exist after inflation, so setVolumeLevel must not be called before this
        // point.
        bar1 = findViewById(R.id.a1w);
        bar2 = findViewById(R.id.a1x);
        bar3 = findViewById(R.id.a1y);
        bar4 = findViewById(R.id.a1z);
    }

    /**
     * Each step of 1000 adds a bar: 500 shows one bar, 1500 two, 2500 three, and 3000 or more all
     * four, while negative levels show one. Hidden bars are INVISIBLE, so the layout keeps their
     * space, and the first bar is visible in every case.
     */
    public void setVolumeLevel(int level) {
        if(level < 1000) {
            bar1.setVisibility(VISIBLE);
            bar2.setVisibility(INVISIBLE);
            bar3.setVisibility(INVISIBLE);
            bar4.setVisibility(INVISIBLE);
        } else if (level >= 1000 && level < 2000) {
            bar1.setVisibility(VISIBLE);
            bar2.setVisibility(VISIBLE);
            bar3.setVisibility(INVISIBLE);
            bar4.setVisibility(INVISIBLE);
        } else if (level >= 2000 && level < 3000) {
            bar1.setVisibility(VISIBLE);
            bar2.setVisibility(VISIBLE);
            bar3.setVisibility(VISIBLE);
            bar4.setVisibility(INVISIBLE);
        } else {
            bar1.setVisibility(VISIBLE);
            bar2.setVisibility(VISIBLE);
            bar3.setVisibility(VISIBLE);
            bar4.setVisibility(VISIBLE);
        }
    }
}
