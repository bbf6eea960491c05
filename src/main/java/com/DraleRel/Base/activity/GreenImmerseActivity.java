package com.DraleRel.Base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralerel.wegoo.music.R;

/**
 * Immersive base with layout aj and container g5; subclasses supply the fragment and title.
 */
public abstract class GreenImmerseActivity extends BunBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // c9 exists in layout aj; it is missing only when the base onCreate returned before setting the layout.
        View backView = findViewById(R.id.c9);
        if (backView == null) {
            // Leave the activity for onResume to finish.
            return;
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = findViewById(R.id.r2);
        if (textView != null) {
            int titleResId = getTitleResId();
            // A title id of 0 leaves the layout's own text.
            if (titleResId != 0)
            textView.setText(titleResId);
        }

        applyStatusBarBackground();
    }

    @Override
    public int getContainerId() {
        return R.id.g5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.aj;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    protected abstract int getTitleResId();
}
