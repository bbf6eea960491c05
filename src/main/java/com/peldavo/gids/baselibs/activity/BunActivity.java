/*
 * Base activity that, once onCreate is done, wraps the content in a ScrollbackLayout unless
 * useDefaultBehavior has been cleared. The swipe setting and excluded views are passed on to that
 * layout once it exists.
 */
package com.peldavo.gids.baselibs.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.peldavo.gids.baselibs.UI.widgets.ScrollbackLayout;

/**
 * Base activity whose content can be dragged right to go back. Subclasses that want no such drag
 * clear useDefaultBehavior in onCreate.
 */
public class BunActivity extends AppCompatActivity {
    protected ScrollbackLayout scrollbackLayout;
    protected boolean useDefaultBehavior = true;
    private boolean swipeBackEnabled = true;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Done in onPostCreate, so the content set during onCreate is already in place to be
        // moved.
        if (useDefaultBehavior) {
            setupScrollback(savedInstanceState != null);
        }
    }

    public void setupScrollback(boolean savedInstanceState) {
        // The null check means the content is wrapped only once, however often this is called.
        if (scrollbackLayout == null) {
            scrollbackLayout = new ScrollbackLayout(this);
            scrollbackLayout.attachToActivity(this);
            scrollbackLayout.setScrollbackEnabled(swipeBackEnabled);
        }
    }

    public void setSwipeBackEnabled(boolean enabled) {
        // Remembered, so a value set before the layout exists is applied when setupScrollback
        // creates it.
        swipeBackEnabled = enabled;
        if (scrollbackLayout != null) {
            scrollbackLayout.setScrollbackEnabled(enabled);
        }
    }

    public void addScrollBackExcludeView(View view) {
        // Takes effect only once setupScrollback has created the layout; a call made earlier is
        // not kept.
        if (scrollbackLayout != null) {
            scrollbackLayout.addExcludeView(view);
        }
    }
}
