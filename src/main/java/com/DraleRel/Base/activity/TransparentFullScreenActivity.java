/*
 * A non-immersive base using layout aw with container g5. After the base setup it paints view td
 * with getBackgroundColorRes and turns on cutout mode, which also applies the hide-bars flags.
 */
package com.DraleRel.Base.activity;

import android.os.Bundle;
import android.view.View;

import com.dralerel.wegoo.music.R;

public abstract class TransparentFullScreenActivity extends BunBaseActivity {
    @Override
    public int getContainerId() {
        return R.id.g5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.aw;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = findViewById(R.id.td);
        if (contentView != null) {
            contentView.setBackgroundResource(getBackgroundColorRes());
        }

        enableCutoutMode();
    }

    /**
     * The returned value goes to setBackgroundResource, so overrides must return a resource id.
     */
    protected int getBackgroundColorRes() {
        return R.color.ay;
    }
}
