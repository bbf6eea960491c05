/*
 * A white theme over GreenImmerseActivity: after the parent setup it recolors the status bar, root
 * and content views, the title text and the back icon.
 */
package com.DraleRel.Base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralerel.wegoo.music.R;

public abstract class WhiteImmerseActivity extends GreenImmerseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All views are looked up after the parent setup. Each lookup is null-checked because a
        // failed create leaves no layout.
        super.onCreate(savedInstanceState);

        View statusBar = findViewById(R.id.ma);
        if (statusBar != null) {
            // The status bar, root and content views share one background color, fy.
            statusBar.setBackgroundResource(R.color.fy);
        }

        View rootView = findViewById(R.id.yi);
        if (rootView != null) {
            rootView.setBackgroundResource(R.color.fy);
        }

        View contentView = findViewById(R.id.g5);
        if (contentView != null) {
            contentView.setBackgroundResource(R.color.fy);
        }

        TextView textView = findViewById(R.id.r2);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.ap));
        }

        ImageView imageView = findViewById(R.id.c9);
        if (imageView != null) {
            // The back view c9 is assumed to be an ImageView here.
            imageView.setImageResource(R.drawable.jh);
        }
    }
}
